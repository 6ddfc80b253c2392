/*
 * Describes one page of a story: a layout number, image, sound, text, a top title, two keyed maps,
 * two integer lengths and a centering flag. Each field is bound by fastjson from a snake_case JSON
 * key named in @JSONField. The level_data and sound_data maps have the same key and value types as
 * those in RenziSongDetail.
 */
package com.ixlevex.renzi.model.renzi;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class RenziStoryPage
{
    @JSONField(name = "page_layout") Integer pageLayout;
    @JSONField(name = "page_img") String pageImg;
    @JSONField(name = "page_sound") String pageSound;
    @JSONField(name = "page_text") String pageText;
    @JSONField(name = "level_data") Map<String, Integer> levelData;
    @JSONField(name = "sound_data") Map<String, String> soundData;
    /**
     * iphone_len and ipad_len are separate Integer values, so either may be null on its own when
     * its key is missing.
     */
    @JSONField(name = "iphone_len") Integer iphoneLen;
    @JSONField(name = "ipad_len") Integer ipadLen;
    @JSONField(name = "top_title") String topTitle;
    /**
     * The only primitive field in this class. A missing keep_center key leaves it false, whereas
     * every other field would stay null.
     */
    @JSONField(name = "keep_center") boolean keepCenter;

    public boolean getKeepCenter()
    {
        return keepCenter;
    }

    public void setKeepCenter(boolean keepCenter)
    {
        this.keepCenter = keepCenter;
    }

    public String getTopTitle()
    {
        return topTitle;
    }

    public void setTopTitle(String topTitle)
    {
        this.topTitle = topTitle;
    }

    public Integer getPageLayout()
    {
        return pageLayout;
    }

    public void setPageLayout(Integer pageLayout)
    {
        this.pageLayout = pageLayout;
    }

    public String getPageImg()
    {
        return pageImg;
    }

    public void setPageImg(String pageImg)
    {
        this.pageImg = pageImg;
    }

    public String getPageSound()
    {
        return pageSound;
    }

    public void setPageSound(String pageSound)
    {
        this.pageSound = pageSound;
    }

    public String getPageText()
    {
        return pageText;
    }

    public void setPageText(String pageText)
    {
        this.pageText = pageText;
    }

    public Map<String, Integer> getLevelData()
    {
        return levelData;
    }

    public void setLevelData(Map<String, Integer> levelData)
    {
        this.levelData = levelData;
    }

    public Map<String, String> getSoundData()
    {
        return soundData;
    }

    public void setSoundData(Map<String, String> soundData)
    {
        this.soundData = soundData;
    }

    public Integer getIphoneLen()
    {
        return iphoneLen;
    }

    public void setIphoneLen(Integer iphoneLen)
    {
        this.iphoneLen = iphoneLen;
    }

    public Integer getIpadLen()
    {
        return ipadLen;
    }

    public void setIpadLen(Integer ipadLen)
    {
        this.ipadLen = ipadLen;
    }
}
