package com.ixlevex.renzi.model.server;

/**
 * The entry as handed to the book reader and kept in BookViewLog.json, with the page file URL.
 */
public class DuduListEntrySaved extends DuduListEntry
{
    String jsonUrl;

    public String getJsonUrl()
    {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl)
    {
        this.jsonUrl = jsonUrl;
    }
}
