/*
 * A LitePal-persisted log of book views that keeps one row per book per local day. markBookViewed
 * looks up today's row by book and date string, creates it if it is absent, and then raises its
 * count. lastRead returns every stored row, newest id first.
 */
package com.ixlevex.renzi.dao.db;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class BookViewLog extends LitePalSupport {

    private long id;

    Integer bookIndex;
    String book;
    /**
     * Holds the day as a yyyy-MM-dd string, and markBookViewed matches rows on this value together
     * with book.
     */
    String myDate;
    Integer viewNum;
    Integer viewSec;

    String json;
    Date ctime;

    public BookViewLog() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getMyDate() {
        return myDate;
    }

    public void setMyDate(String myDate) {
        this.myDate = myDate;
    }

    public Integer getBookIndex() {
        return bookIndex;
    }

    public void setBookIndex(Integer bookIndex) {
        this.bookIndex = bookIndex;
    }

    public Integer getViewNum() {
        return viewNum;
    }

    public void setViewNum(Integer viewNum) {
        this.viewNum = viewNum;
    }

    public Integer getViewSec() {
        return viewSec;
    }

    public void setViewSec(Integer viewSec) {
        this.viewSec = viewSec;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    /**
     * One row per book and day; a later view the same day counts up viewNum and takes the newer json.
     */
    public static void markBookViewed(String book, String json) {
        // SimpleDateFormat uses the device's default time zone, so a new row begins after local
        // midnight.
        String d = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        BookViewLog log = LitePal.where("book=? and myDate=?", book, d).findFirst(BookViewLog.class);
        if (log == null) {
            log = new BookViewLog();
            log.setBook(book);
            log.setMyDate(d);
            // The count starts at 0 so that the increment below gives 1 for the first view, and
            // ctime is set only when the row is created.
            log.setViewNum(0);
            log.setCtime(new Date());
        }
        log.setJson(json);
        // For example, a third view on the same day turns 2 into 3.
        log.setViewNum(log.getViewNum() + 1);
        log.save();
    }

    public static List<BookViewLog> lastRead() {
        // Returns rows from all days with no limit. Updating a row keeps its id, so a book reread
        // today keeps the position of the day its row was first inserted.
        return LitePal.order("id desc").find(BookViewLog.class);
    }
}
