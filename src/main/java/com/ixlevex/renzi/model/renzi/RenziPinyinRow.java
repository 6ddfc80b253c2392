/*
 * Holds one row under a pinyin entry: its pinyin id and text, a word, and the strings bound from
 * sound_pinyin and sound_word. Each field is mapped by fastjson through @JSONField or by its own
 * name.
 */
package com.ixlevex.renzi.model.renzi;

import com.alibaba.fastjson.annotation.JSONField;

public class RenziPinyinRow
{
    @JSONField(name = "pinyin_id") Integer pinyinId;
    String pinyin;
    /**
     * Both sound fields are kept as plain strings. Nothing in this class combines them with the
     * baseUrl held by RenziPinyinEntry.
     */
    @JSONField(name = "sound_pinyin") String soundPinyin;
    @JSONField(name = "sound_word") String soundWord;
    String word;

    public Integer getPinyinId()
    {
        return pinyinId;
    }

    public void setPinyinId(Integer pinyinId)
    {
        this.pinyinId = pinyinId;
    }

    public String getPinyin()
    {
        return pinyin;
    }

    public void setPinyin(String pinyin)
    {
        this.pinyin = pinyin;
    }

    public String getSoundPinyin()
    {
        return soundPinyin;
    }

    public void setSoundPinyin(String soundPinyin)
    {
        this.soundPinyin = soundPinyin;
    }

    public String getSoundWord()
    {
        return soundWord;
    }

    public void setSoundWord(String soundWord)
    {
        this.soundWord = soundWord;
    }

    public String getWord()
    {
        return word;
    }

    public void setWord(String word)
    {
        this.word = word;
    }
}
