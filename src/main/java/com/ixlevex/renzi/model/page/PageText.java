/*
 * Holds one text box as plain fields with getters and setters; nothing here parses or checks the
 * string formats.
 */
package com.ixlevex.renzi.model.page;

import java.util.List;
import java.util.Map;

/**
 * A text box: font is "name,size", color six hex digits, words maps each word to its sound file.
 */
public class PageText {
    String text;
    String rect;
    /**
     * BooksTest builds one with font "Arial,20" and rect "60,700,904,60": the font name then its
     * point size, and the box as x,y,w,h.
     */
    String font;
    String align;
    String color;
    /**
     * Each map in the list pairs words with their sound files; the list has no default, so it is
     * null until set.
     */
    List<Map<String, String>> words;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRect() {
        return rect;
    }

    public void setRect(String rect) {
        this.rect = rect;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<Map<String, String>> getWords() {
        return words;
    }

    public void setWords(List<Map<String, String>> words) {
        this.words = words;
    }
}
