/*
 * A width and height; both are boxed Integers, so an unset value stays null.
 */
package com.ixlevex.renzi.model.page;

public class PageSize {
    Integer w;
    Integer h;

    public Integer getW() {
        return w;
    }

    public void setW(Integer w) {
        this.w = w;
    }

    public Integer getH() {
        return h;
    }

    public void setH(Integer h) {
        this.h = h;
    }
}
