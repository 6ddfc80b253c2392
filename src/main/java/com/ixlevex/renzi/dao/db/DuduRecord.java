/*
 * LitePal row for one voice recording: a file name, an image string and a creation date.
 */
package com.ixlevex.renzi.dao.db;

import java.util.Date;

import org.litepal.crud.LitePalSupport;

/**
 * One voice recording: fileName is a file inside getCacheDir().
 */
public class DuduRecord extends LitePalSupport {
    /**
     * No setter: LitePal treats a field named id as the row key and fills it in when the row is
     * saved.
     */
    private long id;
    private String fileName;
    private String img;
    private Date ctime;

    public long getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }
}
