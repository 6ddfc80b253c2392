package com.ixlevex.renzi.model.page;

/**
 * An image on a page: image is relative to the book's base URL, rect is "x,y,w,h" or "x1,y1/x2,y2".
 */
public class PageImage {
    String image;
    String rect;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRect() {
        return rect;
    }

    public void setRect(String rect) {
        this.rect = rect;
    }
}
