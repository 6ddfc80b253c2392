/*
 * Extends RenziSongEntry with the content of one song: text, music, a background image, a song
 * level, and two maps bound from level_data and sound_data. It is the payload of RenziSongOne,
 * while RenziSong holds a list of plain RenziSongEntry.
 */
package com.ixlevex.renzi.model.renzi;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class RenziSongDetail extends RenziSongEntry
{
    String text;
    String music;
    @JSONField(name = "image_bg") String imageBg;
    /**
     * Maps string keys to Integer values. fastjson fills it from a JSON object, and it is null
     * when level_data is absent.
     */
    @JSONField(name = "level_data") Map<String, Integer> levelData;
    @JSONField(name = "sound_data") Map<String, String> soundData;
    /**
     * Bound from song_level, separately from the levelData map.
     */
    @JSONField(name = "song_level") Integer songLevel;

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public Integer getSongLevel()
    {
        return songLevel;
    }

    public void setSongLevel(Integer songLevel)
    {
        this.songLevel = songLevel;
    }

    public String getMusic()
    {
        return music;
    }

    public void setMusic(String music)
    {
        this.music = music;
    }

    public String getImageBg()
    {
        return imageBg;
    }

    public void setImageBg(String imageBg)
    {
        this.imageBg = imageBg;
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
}
