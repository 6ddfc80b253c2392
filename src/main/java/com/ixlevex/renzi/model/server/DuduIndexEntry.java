package com.ixlevex.renzi.model.server;

/**
 * Title holder of a list screen; book is the URL or key its content is loaded from.
 */
public class DuduIndexEntry
{
    String book;
    String title;
    String subTitle;
    Boolean showIndex;

    public String getBook()
    {
        return book;
    }

    public void setBook(String book)
    {
        this.book = book;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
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
}
