/*
 * Holds one quiz item parsed from JSON by fastjson. It carries a title, a voice, a style, a word
 * id, an image and an auto-fit flag, each read and written through plain getters and setters.
 * audioList wraps the voice's getEn value in a list.
 */
package com.ixlevex.renzi.model.quiz;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class QuizEntry
{
    QuizTitle title;
    QuizVoice voice;
    String style;
    @JSONField(name = "word_id") Integer wordId;
    String image;
    Boolean autoFit;

    public QuizTitle getTitle()
    {
        return title;
    }

    public void setTitle(QuizTitle title)
    {
        this.title = title;
    }

    public QuizVoice getVoice()
    {
        return voice;
    }

    public void setVoice(QuizVoice voice)
    {
        this.voice = voice;
    }

    public String getStyle()
    {
        return style;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }

    public Integer getWordId()
    {
        return wordId;
    }

    public void setWordId(Integer wordId)
    {
        this.wordId = wordId;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public Boolean getAutoFit()
    {
        return autoFit;
    }

    public void setAutoFit(Boolean autoFit)
    {
        this.autoFit = autoFit;
    }

    /**
     * Builds a fresh one-element list holding voice.getEn(). A new list is made on each call, so
     * callers may add to it freely. A null voice throws NullPointerException here.
     */
    public List<String> audioList()
    {
        List<String> list = new ArrayList<>();
        list.add(getVoice().getEn());
        return list;
    }
}
