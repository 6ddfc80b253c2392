/*
 * A LitePal record of character study, with one row per character and local day keyed by hanzi and
 * my_date. logEntry finds or creates today's row. Each of the four *DoneHanzi methods raises one
 * counter on that row, stamps last_time and saves. The static queries read across all days to
 * return the set of learned characters, the set of stroke-practised characters, or the learned
 * rows grouped by day.
 */
package com.ixlevex.renzi.dao.db;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class HanziLog extends LitePalSupport {
    private long id;
    private String hanzi;
    /**
     * A yyyy-MM-dd string from the default time zone. Together with hanzi it forms the per-day key
     * that logEntry looks up.
     */
    private String my_date;
    private String cn;
    private String img;
    private String url;
    private String fileName;
    private String sha;
    private Date ctime;
    private Date last_time;
    private Date learn_time;
    /**
     * Only selectDoneHanzi sets this, to 1, and hanziLearned and hanziLearnedList select rows
     * where it is above 0.
     */
    private int learned;
    private int level;
    private int view_num;
    private int select_num;
    private int fill_num;
    private int bishun_num;
    private int synced;

    public int getSynced() {
        return synced;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

    public int getBishun_num() {
        return bishun_num;
    }

    public void setBishun_num(int bishun_num) {
        this.bishun_num = bishun_num;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMy_date() {
        return my_date;
    }

    public void setMy_date(String my_date) {
        this.my_date = my_date;
    }

    public String getHanzi() {
        return hanzi;
    }

    public void setHanzi(String hanzi) {
        this.hanzi = hanzi;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSha() {
        return sha;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    public Date getLast_time() {
        return last_time;
    }

    public void setLast_time(Date last_time) {
        this.last_time = last_time;
    }

    public Date getLearn_time() {
        return learn_time;
    }

    public void setLearn_time(Date learn_time) {
        this.learn_time = learn_time;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public int getSelect_num() {
        return select_num;
    }

    public void setSelect_num(int select_num) {
        this.select_num = select_num;
    }

    public int getFill_num() {
        return fill_num;
    }

    public void setFill_num(int fill_num) {
        this.fill_num = fill_num;
    }

    public int getLearned() {
        return learned;
    }

    public void setLearned(int learned) {
        this.learned = learned;
    }

    /**
     * A character learned on several days has several rows but appears once, because the results
     * are collected into a set.
     */
    public static Set<String> hanziLearned() {
        List<HanziLog> hs =
                LitePal.where("learned>0")
                        .find(HanziLog.class);
        Set<String> set = new HashSet<>();
        for (HanziLog h : hs) {
            set.add(h.getHanzi());
        }
        return set;
    }

    /**
     * The grouping depends on the query order. my_date desc puts rows with the same day next to
     * each other, and id asc keeps each day's rows in insertion order. When no rows match, myDate
     * stays null and the result is an empty list.
     */
    public static List<HanziLogDate> hanziLearnedList() {
        String myDate = null;
        List<HanziLogDate> tot = new ArrayList<>();
        List<HanziLog> hs =
                LitePal.where("learned>0")
                        .order("my_date desc, id asc")
                        .find(HanziLog.class);
        List<HanziLog> one = new ArrayList<>();
        // group the logs by day, newest day first
        for (HanziLog h : hs) {
            // The first row sets the day of the first group.
            if (myDate == null) {
                myDate = h.getMy_date();
            }
            // A change of date closes the current group. For example, dates 05, 05, 04 give a
            // group for 05 with two rows, followed by a group for 04 with one row.
            if (!myDate.equalsIgnoreCase(h.getMy_date())) {
                HanziLogDate hd = new HanziLogDate();
                hd.setMyDate(myDate);
                hd.setList(one);
                tot.add(hd);

                // A new list is created instead of clearing the old one, because the old list now
                // belongs to the group just added.
                one = new ArrayList<>();
                myDate = h.getMy_date();
            }
            one.add(h);
        }
        // Adds the last open group, which the loop never closes itself, and skips it when there
        // were no rows at all.
        if (myDate != null) {
            HanziLogDate hd = new HanziLogDate();
            hd.setMyDate(myDate);
            hd.setList(one);
            tot.add(hd);
        }

        return tot;
    }

    public static Set<String> hanziBishuned() {
        List<HanziLog> hs =
                LitePal.where("bishun_num>0")
                        .find(HanziLog.class);
        Set<String> set = new HashSet<>();
        for (HanziLog h : hs) {
            set.add(h.getHanzi());
        }
        return set;
    }

    /**
     * Saves a new row straight away so that it has an id. Each caller's later save then updates
     * that row instead of inserting a second one for the same character and day.
     */
    public static HanziLog logEntry(String hanzi) {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        String d = ft.format(new Date());
        HanziLog hanzi_log =
                LitePal.where("hanzi=? and my_date=?", hanzi, d)
                        .findFirst(HanziLog.class);
        if (hanzi_log == null) {
            hanzi_log = new HanziLog();
            hanzi_log.setHanzi(hanzi);
            hanzi_log.setMy_date(d);
            hanzi_log.setCtime(new Date());
            hanzi_log.save();
        }
        return hanzi_log;
    }

    /**
     * The only method that marks a character learned. It also overwrites learn_time on every call,
     * so learn_time holds the latest select on that day.
     */
    public static void selectDoneHanzi(String hanzi) {
        HanziLog hanzi_log = HanziLog.logEntry(hanzi);
        hanzi_log.setSelect_num(hanzi_log.getSelect_num() + 1);
        hanzi_log.setLast_time(new Date());
        hanzi_log.setLearn_time(new Date());
        hanzi_log.setLearned(1);
        hanzi_log.save();
    }

    /**
     * Like viewDoneHanzi and bishunDoneHanzi, this touches only its own counter and last_time, and
     * it leaves learned unchanged.
     */
    public static void fillDoneHanzi(String hanzi) {
        HanziLog hl = HanziLog.logEntry(hanzi);
        hl.setFill_num(hl.getFill_num() + 1);
        hl.setLast_time(new Date());
        hl.save();
    }

    public static void viewDoneHanzi(String hanzi) {
        HanziLog hl = HanziLog.logEntry(hanzi);
        hl.setView_num(hl.getView_num() + 1);
        hl.setLast_time(new Date());
        hl.save();
    }

    public static void bishunDoneHanzi(String hanzi) {
        HanziLog hl = HanziLog.logEntry(hanzi);
        hl.setBishun_num(hl.getBishun_num() + 1);
        hl.setLast_time(new Date());
        hl.save();
    }
}
