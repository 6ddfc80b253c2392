package com.ixlevex.renzi.model.renzi;

/**
 * A radical (title2) with its description and words; it goes through the same json extra as a chapter.
 */
public class RenziChapterBushou extends RenziChapter
{
    String subTitle;
    String descript;

    public String getSubTitle()
    {
        return subTitle;
    }

    public void setSubTitle(String subTitle)
    {
        this.subTitle = subTitle;
    }

    public String getDescript()
    {
        return descript;
    }

    public void setDescript(String descript)
    {
        this.descript = descript;
    }
}
