/*
 * Plain holder for one chapter; every field is a reference type with no default, so a key missing
 * from the source stays null.
 */
package com.ixlevex.renzi.model.renzi;

import java.util.List;

/**
 * One chapter: its level number, title2 heading, characters, and whether it is members only.
 */
public class RenziChapter
{
    Integer level;
    String title2;
    List<String> words;
    /**
     * Boxed: unboxing a null needPro throws NullPointerException, while
     * Boolean.TRUE.equals(getNeedPro()) reads null as false.
     */
    Boolean needPro;

    public Integer getLevel()
    {
        return level;
    }

    public void setLevel(Integer level)
    {
        this.level = level;
    }

    public String getTitle2()
    {
        return title2;
    }

    public void setTitle2(String title2)
    {
        this.title2 = title2;
    }

    public List<String> getWords()
    {
        return words;
    }

    public void setWords(List<String> words)
    {
        this.words = words;
    }

    public Boolean getNeedPro()
    {
        return needPro;
    }

    public void setNeedPro(Boolean needPro)
    {
        this.needPro = needPro;
    }
}
