/*
 * One song listing: a numeric id, the song name and a needPro flag like RenziChapter's; all three
 * are boxed, so each stays null until set.
 */
package com.ixlevex.renzi.model.renzi;

public class RenziSongEntry
{
    Integer songId;
    String song;
    Boolean needPro;

    public Integer getSongId()
    {
        return songId;
    }

    public void setSongId(Integer songId)
    {
        this.songId = songId;
    }

    public String getSong()
    {
        return song;
    }

    public void setSong(String song)
    {
        this.song = song;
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
