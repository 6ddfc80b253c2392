/*
 * Holds one page set as parsed from JSON by fastjson: its display settings, music, size, ordered
 * pages, quiz, task strings and title. Most JSON keys match the field names directly. Fields are
 * boxed or object types with public getters and setters, so keys absent from the JSON stay null.
 */
package com.ixlevex.renzi.model.page;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PageData {
    /**
     * Reads the JSON key "hnm_id" into hnmId. The other fields here use their own names as keys.
     */
    @JSONField(name = "hnm_id")
    Integer hnmId;
    String bgColor;
    Boolean fill;
    PageMusic music;
    PageSize size;
    /**
     * Each element describes one page. The list is null when the key is missing.
     */
    List<PageItem> pages;
    PageQuiz quiz;
    List<String> tasks;
    PageTitle title;

    public Integer getHnmId() {
        return hnmId;
    }

    public void setHnmId(Integer hnmId) {
        this.hnmId = hnmId;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public Boolean getFill() {
        return fill;
    }

    public void setFill(Boolean fill) {
        this.fill = fill;
    }

    public PageMusic getMusic() {
        return music;
    }

    public void setMusic(PageMusic music) {
        this.music = music;
    }

    public List<PageItem> getPages() {
        return pages;
    }

    public void setPages(List<PageItem> pages) {
        this.pages = pages;
    }

    public PageQuiz getQuiz() {
        return quiz;
    }

    public void setQuiz(PageQuiz quiz) {
        this.quiz = quiz;
    }

    public PageSize getSize() {
        return size;
    }

    public void setSize(PageSize size) {
        this.size = size;
    }

    public List<String> getTasks() {
        return tasks;
    }

    public void setTasks(List<String> tasks) {
        this.tasks = tasks;
    }

    public PageTitle getTitle() {
        return title;
    }

    public void setTitle(PageTitle title) {
        this.title = title;
    }
}
