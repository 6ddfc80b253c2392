/*
 * Extends RenziStoryEntry with a list of RenziStoryPage items plus base_url and story_prefix
 * strings. It is the single payload of RenziStoryOne.
 */
package com.ixlevex.renzi.model.renzi;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RenziStoryDetail extends RenziStoryEntry
{
    /**
     * pages has no annotation and binds by its own name. It is null when the key is absent.
     */
    List<RenziStoryPage> pages;
    @JSONField(name = "base_url") String baseUrl;
    @JSONField(name = "story_prefix") String storyPrefix;

    public String getBaseUrl()
    {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    public String getStoryPrefix()
    {
        return storyPrefix;
    }

    public void setStoryPrefix(String storyPrefix)
    {
        this.storyPrefix = storyPrefix;
    }

    public List<RenziStoryPage> getPages()
    {
        return pages;
    }

    public void setPages(List<RenziStoryPage> pages)
    {
        this.pages = pages;
    }
}
