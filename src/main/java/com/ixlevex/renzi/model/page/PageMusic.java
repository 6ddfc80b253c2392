/*
 * Carries the one file string of a page's music entry.
 */
package com.ixlevex.renzi.model.page;

public class PageMusic {
    String file;


    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
