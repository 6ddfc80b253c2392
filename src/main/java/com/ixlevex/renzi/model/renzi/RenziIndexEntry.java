package com.ixlevex.renzi.model.renzi;

import com.ixlevex.renzi.model.server.DuduIndexEntry;

/**
 * A home-screen tile: the list screen title holder plus its type and image (URL or asset).
 */
public class RenziIndexEntry extends DuduIndexEntry
{
    String type;
    String img;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getImg()
    {
        return img;
    }

    public void setImg(String img)
    {
        this.img = img;
    }
}
