package com.ixlevex.renzi.model.quiz;

/**
 * A text under its language key; only en is used.
 */
public class QuizTitle
{
    String en;

    public String getEn()
    {
        return en;
    }

    public void setEn(String en)
    {
        this.en = en;
    }
}
