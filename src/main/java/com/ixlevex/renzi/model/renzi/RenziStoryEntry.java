/*
 * One story listing: storyId, storyTitle and the same needPro flag as RenziChapter; all three are
 * boxed, so each is null until set, and unboxing a null one throws.
 */
package com.ixlevex.renzi.model.renzi;

public class RenziStoryEntry
{
    Integer storyId;
    String storyTitle;
    Boolean needPro;

    public Integer getStoryId()
    {
        return storyId;
    }

    public void setStoryId(Integer storyId)
    {
        this.storyId = storyId;
    }

    public String getStoryTitle()
    {
        return storyTitle;
    }

    public void setStoryTitle(String storyTitle)
    {
        this.storyTitle = storyTitle;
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
