package com.ixlevex.renzi.model.renzi;

/**
 * A reading level's pages; prefix, the page-sound URL prefix, is the story's story_prefix.
 */
public class RenziReadDetail extends RenziStoryDetail
{
    public String getPrefix()
    {
        return getStoryPrefix();
    }

    public void setPrefix(String prefix)
    {
        setStoryPrefix(prefix);
    }
}
