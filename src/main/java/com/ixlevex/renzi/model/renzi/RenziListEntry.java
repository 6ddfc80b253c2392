/*
 * Represents one item of a list response, bound by fastjson. It carries a type tag, titles, a
 * level, an embedded json string, a word list and a needPro flag. The title field is a QuizTitle
 * object, while title2 and subTitle are plain strings.
 */
package com.ixlevex.renzi.model.renzi;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixlevex.renzi.model.quiz.QuizTitle;

import java.util.List;

public class RenziListEntry
{
    /**
     * Constant for comparing against the type field; nothing in this class checks type itself.
     */
    public static final String TYPE_HANZI = "hanzi";

    String type;
    @JSONField(name = "sub_title") String subTitle;
    @JSONField(name = "show_index") Boolean showIndex;
    String title2;
    QuizTitle title;
    String level;
    /**
     * Holds JSON text as a plain String; it is not parsed here.
     */
    String json;
    List<String> words;
    /**
     * A Boolean wrapper, so an absent key leaves it null rather than false, and callers must
     * handle null.
     */
    Boolean needPro;

    public List<String> getWords()
    {
        return words;
    }

    public void setWords(List<String> words)
    {
        this.words = words;
    }

    public String getSubTitle()
    {
        return subTitle;
    }

    public void setSubTitle(String subTitle)
    {
        this.subTitle = subTitle;
    }

    public Boolean getShowIndex()
    {
        return showIndex;
    }

    public void setShowIndex(Boolean showIndex)
    {
        this.showIndex = showIndex;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getTitle2()
    {
        return title2;
    }

    public void setTitle2(String title2)
    {
        this.title2 = title2;
    }

    public QuizTitle getTitle()
    {
        return title;
    }

    public void setTitle(QuizTitle title)
    {
        this.title = title;
    }

    public String getLevel()
    {
        return level;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    public String getJson()
    {
        return json;
    }

    public void setJson(String json)
    {
        this.json = json;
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
