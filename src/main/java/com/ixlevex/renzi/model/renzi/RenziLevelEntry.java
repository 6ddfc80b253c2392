/*
 * Describes one hanzi entry of a level response, bound from JSON by fastjson. Snake_case keys are
 * mapped through @JSONField onto camelCase fields, while hanzi, url, pinyin, phases and images
 * bind by their own names. The nested phases and images lists hold RenziPhase and RenziImage
 * items. Every field is exposed through a matching getter and setter that stores or returns the
 * value without any check or copy.
 */
package com.ixlevex.renzi.model.renzi;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RenziLevelEntry
{
    @JSONField(name = "hanzi_id")Integer hanziId;
    @JSONField(name = "hanzi_type")Integer hanziType;
    String hanzi;
    String url;
    String pinyin;
    @JSONField(name = "img_id")Integer imgId;
    /**
     * img_ids arrives as one string rather than a list, so any splitting into separate ids is left
     * to the caller. imgId, by contrast, is a single Integer.
     */
    @JSONField(name = "img_ids")String imgIds;
    @JSONField(name = "char_level")String charLevel;
    /**
     * Bound to the JSON key pratice_hanzi_ids exactly as spelled in the annotation. Changing that
     * value would stop the key from binding. Like imgIds, it is kept as one unparsed string.
     */
    @JSONField(name = "pratice_hanzi_ids")String praticeHanziIds;
    List<RenziPhase> phases;
    List<RenziImage> images;

    public Integer getHanziId()
    {
        return hanziId;
    }

    public void setHanziId(Integer hanziId)
    {
        this.hanziId = hanziId;
    }

    public Integer getHanziType()
    {
        return hanziType;
    }

    public void setHanziType(Integer hanziType)
    {
        this.hanziType = hanziType;
    }

    public String getHanzi()
    {
        return hanzi;
    }

    public void setHanzi(String hanzi)
    {
        this.hanzi = hanzi;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getPinyin()
    {
        return pinyin;
    }

    public void setPinyin(String pinyin)
    {
        this.pinyin = pinyin;
    }

    public Integer getImgId()
    {
        return imgId;
    }

    public void setImgId(Integer imgId)
    {
        this.imgId = imgId;
    }

    public String getImgIds()
    {
        return imgIds;
    }

    public void setImgIds(String imgIds)
    {
        this.imgIds = imgIds;
    }

    public String getCharLevel()
    {
        return charLevel;
    }

    public void setCharLevel(String charLevel)
    {
        this.charLevel = charLevel;
    }

    public String getPraticeHanziIds()
    {
        return praticeHanziIds;
    }

    public void setPraticeHanziIds(String praticeHanziIds)
    {
        this.praticeHanziIds = praticeHanziIds;
    }

    public List<RenziPhase> getPhases()
    {
        return phases;
    }

    public void setPhases(List<RenziPhase> phases)
    {
        this.phases = phases;
    }

    public List<RenziImage> getImages()
    {
        return images;
    }

    public void setImages(List<RenziImage> images)
    {
        this.images = images;
    }
}
