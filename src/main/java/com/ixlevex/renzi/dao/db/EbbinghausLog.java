package com.ixlevex.renzi.dao.db;

import android.content.Context;
import android.database.Cursor;

import com.ixlevex.renzi.common.DbUtils;

import java.util.Date;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * One row per (line, myTitle). Schedule: a new row is at level 0 and due at once. A right answer
 * counts y_num and, when the row is due, raises the level (at most 6) and sets next_time to the
 * answer time plus INTERVAL_DAYS[new level]; a right answer before then changes nothing else. A
 * wrong answer counts n_num, sets hide_error_time, drops the level to 0 and makes the row due at
 * once. Due means next_time has been reached.
 */
public class EbbinghausLog extends LitePalSupport {
    private static final int[] INTERVAL_DAYS = {0, 1, 2, 4, 7, 15, 30};
    private static final long DAY_MS = 24L * 3600 * 1000;

    private long id;
    private int line;
    private String myTitle;
    private String data;
    private int cur_level;
    private int y_num;
    private int n_num;
    private Date next_time;
    private Date hide_error_time;
    private Date ctime;

    public String getMyTitle() {
        return myTitle;
    }

    public String getData() {
        return data;
    }

    public int getCur_level() {
        return cur_level;
    }

    public int getY_num() {
        return y_num;
    }

    public int getN_num() {
        return n_num;
    }

    public Date getNext_time() {
        return next_time;
    }

    public Date getHide_error_time() {
        return hide_error_time;
    }

    /**
     * result is 1 for right, 0 for wrong. itemId and extra are not stored; data is kept from the
     * first log of the row.
     */
    public static void logLine(Context context, EbbinghausLine line, long itemId, String title, String data, String extra, int result) {
        logLine(context, line, itemId, title, data, extra, result, null, false);
    }

    /**
     * time is when the answer was given (null: now).
     */
    public static void logLine(Context context, EbbinghausLine line, long itemId, String title, String data, String extra, int result, Date time) {
        logLine(context, line, itemId, title, data, extra, result, time, false);
    }

    /**
     * onlyLogged: update a row that exists, never start one (characters not yet learned).
     */
    public static void logLine(Context context, EbbinghausLine line, long itemId, String title, String data, String extra, int result, Date time, boolean onlyLogged) {
        if (time == null) {
            time = new Date();
        }
        EbbinghausLog log = LitePal.where("line=? and mytitle=?", String.valueOf(line.ordinal()), title)
                .findFirst(EbbinghausLog.class);
        if (log == null) {
            if (onlyLogged) {
                return;
            }
            log = new EbbinghausLog();
            log.line = line.ordinal();
            log.myTitle = title;
            log.data = data;
            log.ctime = time;
            log.next_time = time;
        }
        if (result > 0) {
            log.y_num++;
            if (!log.next_time.after(time)) {
                log.cur_level = Math.min(log.cur_level + 1, 6);
                log.next_time = new Date(time.getTime() + INTERVAL_DAYS[log.cur_level] * DAY_MS);
            }
        } else {
            log.n_num++;
            log.cur_level = 0;
            log.next_time = time;
            log.hide_error_time = time;
        }
        log.save();
    }

    /**
     * Sorted by cur_level, then next_time.
     */
    public static List<EbbinghausLog> listForLineWithMinLevel(EbbinghausLine line, int minLevel) {
        return LitePal.where("line=? and cur_level>=?", String.valueOf(line.ordinal()), String.valueOf(minLevel))
                .order("cur_level, next_time").find(EbbinghausLog.class);
    }

    public static List<EbbinghausLog> listForLineWithError(EbbinghausLine line) {
        return LitePal.where("line=? and n_num>0", String.valueOf(line.ordinal()))
                .order("id").find(EbbinghausLog.class);
    }

    public static List<EbbinghausLog> listForLine(EbbinghausLine line) {
        return LitePal.where("line=?", String.valueOf(line.ordinal()))
                .order("id").find(EbbinghausLog.class);
    }

    /**
     * Days since first learned when a row reaches this level on schedule.
     */
    public static int daysPassedForLevel(int level) {
        int days = 0;
        for (int l = 1; l < level; l++) {
            days += INTERVAL_DAYS[l];
        }
        return days;
    }

    /**
     * Tops items up in place to count with titles of the line that it lacks, the soonest due
     * first (the due ones, then those due next).
     */
    public static void wordsForReview(List<String> items, EbbinghausLine line, int count) {
        List<EbbinghausLog> rows = LitePal.where("line=?", String.valueOf(line.ordinal()))
                .order("next_time").find(EbbinghausLog.class);
        for (EbbinghausLog log : rows) {
            if (items.size() >= count) {
                break;
            }
            if (!items.contains(log.myTitle)) {
                items.add(log.myTitle);
            }
        }
    }

    /**
     * Row counts per line and level.
     */
    public static List<Stats> stats() {
        return statsFor("select line, cur_level as level, count(*) as n from ebbinghauslog group by line, cur_level");
    }

    /**
     * Counts per line and level of the rows with a wrong answer.
     */
    public static List<Stats> errorStats() {
        return statsFor("select line, cur_level as level, count(*) as n from ebbinghauslog where n_num>0 group by line, cur_level");
    }

    private static List<Stats> statsFor(String sql) {
        try (Cursor cursor = LitePal.findBySQL(sql)) {
            return DbUtils.cursorToList(cursor, Stats.class);
        }
    }

    public static class Stats {
        private int line;
        private int level;
        private int n;

        public int getLine() {
            return line;
        }

        public int getLevel() {
            return level;
        }

        public int getN() {
            return n;
        }
    }
}
