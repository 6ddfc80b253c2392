/*
 * Book-list entry adding a cover, a cover base, a book base URL, an index and a remote flag; all
 * of these are null until set.
 */
package com.ixlevex.renzi.model.server;

import com.ixlevex.renzi.model.renzi.RenziListEntry;

/**
 * A book-list entry: RenziListEntry plus where the book and its cover live.
 */
public class DuduListEntry extends RenziListEntry
{
    /**
     * BooksTest expects an absolute cover to be shown as is. A relative one such as "cover_1.jpg"
     * goes under the list's coverUrl when one is given, and under baseUrl otherwise; a coverUrl of
     * one character is ignored.
     */
    String cover;
    String coverUrl;
    String baseUrl;
    Integer bookIndex;
    Boolean remote;

    public String getCover()
    {
        return cover;
    }

    public void setCover(String cover)
    {
        this.cover = cover;
    }

    public String getCoverUrl()
    {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl)
    {
        this.coverUrl = coverUrl;
    }

    public String getBaseUrl()
    {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    public Integer getBookIndex()
    {
        return bookIndex;
    }

    public void setBookIndex(Integer bookIndex)
    {
        this.bookIndex = bookIndex;
    }

    public Boolean getRemote()
    {
        return remote;
    }

    public void setRemote(Boolean remote)
    {
        this.remote = remote;
    }
}
