package com.ixlevex.renzi.model.renzi;

/**
 * A pinyin row of the index: type 1 opens the game with the space-separated text, else the pinyin detail.
 */
public class RenziPinyinIndexRow extends RenziPinyinRow
{
    Integer type;
    String text;
    String image;

    public Integer getType()
    {
        return type;
    }

    public void setType(Integer type)
    {
        this.type = type;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }
}
