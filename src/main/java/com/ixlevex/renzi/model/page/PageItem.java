/*
 * Describes one page parsed from JSON: image entries, a single image string, automatic sounds,
 * buttons and texts. Every field stays null when its key is absent.
 */
package com.ixlevex.renzi.model.page;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

public class PageItem {
    List<PageImage> images;
    String image;
    /**
     * Filled from the JSON key "auto_sounds". Each element is a map of string keys to string
     * values.
     */
    @JSONField(name = "auto_sounds")
    List<Map<String, String>> autoSounds;
    List<PageButton> btns;
    List<PageText> texts;

    public List<PageImage> getImages() {
        return images;
    }

    public void setImages(List<PageImage> images) {
        this.images = images;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<Map<String, String>> getAutoSounds() {
        return autoSounds;
    }

    public void setAutoSounds(List<Map<String, String>> autoSounds) {
        this.autoSounds = autoSounds;
    }

    public List<PageButton> getBtns() {
        return btns;
    }

    public void setBtns(List<PageButton> btns) {
        this.btns = btns;
    }

    public List<PageText> getTexts() {
        return texts;
    }

    public void setTexts(List<PageText> texts) {
        this.texts = texts;
    }
}
