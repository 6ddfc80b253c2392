/*
 * Checks the review log end to end: logLine stores each answer for a line and a character, and the
 * tests read the rows back through listForLine, wordsForReview, the by-level and error lists and
 * the two stats queries. Every write here goes through log, which passes id 0 and empty extra
 * strings, so in these tests a row is found by its line and title alone. All times are fixed
 * offsets from T0, so each expected due time can be worked out by hand.
 */
package com.ixlevex.renzi.dao.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/** The review schedule, the review list and the stats that LearnedActivity reads. */
@RunWith(RobolectricTestRunner.class)
public class EbbinghausLogTest {
    static final EbbinghausLine HANZI = EbbinghausLine.EbbinghausLineHanzi;
    static final EbbinghausLine BISHUN = EbbinghausLine.EbbinghausLineBishun;
    static final long DAY = 24L * 3600 * 1000;
    /**
     * Two hundred days back, so every time the first test builds from it, up to T0 + 100 days, is
     * still in the past.
     */
    static final long T0 = System.currentTimeMillis() - 200 * DAY;

    /**
     * Judging by the levels the tests expect, a result of 1 is a right answer and 0 a wrong one.
     */
    static void log(EbbinghausLine line, String title, int result, long time) {
        EbbinghausLog.logLine(RuntimeEnvironment.getApplication(), line, 0L, title, "", "", result, new Date(time));
    }

    /**
     * Gives null when HANZI has no row for the title, which the untracked test relies on.
     */
    static EbbinghausLog row(String title) {
        for (EbbinghausLog l : EbbinghausLog.listForLine(HANZI)) {
            if (l.getMyTitle().equals(title)) return l;
        }
        return null;
    }

    static List<String> titles(List<EbbinghausLog> logs) {
        List<String> out = new ArrayList<>();
        for (EbbinghausLog l : logs) out.add(l.getMyTitle());
        return out;
    }

    @Test
    public void rightAnswersOnScheduleClimbToSixWrongOneDropsToZero() {
        log(HANZI, "人", 1, T0);
        EbbinghausLog r = row("人");
        // The first right answer creates the row at level 1, due one day later.
        assertEquals(1, r.getCur_level());
        assertEquals(T0 + DAY, r.getNext_time().getTime());
        // before it is due: counted, nothing moves
        log(HANZI, "人", 1, T0 + DAY / 2);
        r = row("人");
        assertEquals(2, r.getY_num());
        assertEquals(1, r.getCur_level());
        assertEquals(T0 + DAY, r.getNext_time().getTime());
        // each answer when due: one level up, the next gap 2, 4, 7, 15, 30 days, and 30 at the top
        long[] gaps = {2, 4, 7, 15, 30, 30};
        for (int i = 0; i < gaps.length; i++) {
            // Each answer is logged exactly at its due time, so it always counts as on time.
            long at = row("人").getNext_time().getTime();
            int level = Math.min(i + 2, 6);
            // Due times add up from T0: levels 2 to 6 fall due after 1, 3, 7, 14 and 29 days; the
            // check stops before i = 5 because the level stays 6 while the gap still adds 30 days
            // (due at day 59, then 89).
            if (i < 5) assertEquals(EbbinghausLog.daysPassedForLevel(level) * DAY, at - T0);
            log(HANZI, "人", 1, at);
            r = row("人");
            assertEquals(level, r.getCur_level());
            assertEquals(at + gaps[i] * DAY, r.getNext_time().getTime());
        }
        long wrong = T0 + 100 * DAY;
        log(HANZI, "人", 0, wrong);
        r = row("人");
        // A wrong answer resets the level to 0 and counts one error; the 8 right answers are the
        // first 2 plus the 6 in the loop.
        assertEquals(Arrays.asList(0, 1, 8), Arrays.asList(r.getCur_level(), r.getN_num(), r.getY_num()));
        // The row is due again at the moment of the error, which is also kept as the error time.
        assertEquals(wrong, r.getNext_time().getTime());
        assertEquals(wrong, r.getHide_error_time().getTime());
    }

    @Test
    public void untrackedCharactersAreOnlyUpdated() {
        // the story game's form for characters above the user's level
        EbbinghausLog.logLine(RuntimeEnvironment.getApplication(), HANZI, 0L, "山", "", "", 1, new Date(T0), true);
        // With the trailing true, logLine creates no row for a title that has none yet.
        assertNull(row("山"));
        log(HANZI, "山", 0, T0);
        EbbinghausLog.logLine(RuntimeEnvironment.getApplication(), HANZI, 0L, "山", "", "", 1, new Date(T0 + 1), true);
        // Once the wrong answer has made a row due at T0, the same call updates it, and at T0 + 1
        // it is due, so the level rises to 1.
        assertEquals(1, row("山").getCur_level());
    }

    @Test
    public void reviewListIsToppedUpSoonestDueFirst() {
        long now = System.currentTimeMillis();
        log(HANZI, "人", 1, now);          // due in a day
        log(HANZI, "大", 1, now - 3 * DAY); // due two days ago
        log(HANZI, "天", 0, now - DAY);     // due a day ago
        log(HANZI, "口", 0, now);           // due now
        log(BISHUN, "日", 0, now - 9 * DAY);
        List<String> items = new ArrayList<>(Arrays.asList("口"));
        EbbinghausLog.wordsForReview(items, HANZI, 3);
        // With room for 3, the two soonest due HANZI rows other than 口 are added, 大 (due two days
        // ago) before 天 (a day ago); the older BISHUN row is never taken.
        assertEquals(Arrays.asList("口", "大", "天"), items);
        EbbinghausLog.wordsForReview(items, HANZI, 10);
        // A larger limit also takes 人, due only tomorrow, so being due is not required, and 口 is
        // not repeated.
        assertEquals(Arrays.asList("口", "大", "天", "人"), items);
    }

    @Test
    public void listsAndStatsByLineAndLevel() {
        log(HANZI, "人", 1, T0);
        log(HANZI, "人", 1, T0 + DAY);  // level 2
        log(HANZI, "大", 1, T0);         // level 1
        log(HANZI, "天", 1, T0);
        log(HANZI, "天", 0, T0 + 1);     // level 0, an error
        log(BISHUN, "口", 1, T0);
        log(BISHUN, "日", 0, T0);
        // Here rising level and rising due time give the same order.
        assertEquals(Arrays.asList("天", "大", "人"), titles(EbbinghausLog.listForLineWithMinLevel(HANZI, 0)));
        assertEquals(Arrays.asList("人"), titles(EbbinghausLog.listForLineWithMinLevel(HANZI, 2)));
        assertEquals(Arrays.asList("天"), titles(EbbinghausLog.listForLineWithError(HANZI)));
        // 口 (level 1) comes before 日 (level 0), so this list is not ordered by level.
        assertEquals(Arrays.asList("口", "日"), titles(EbbinghausLog.listForLine(BISHUN)));

        TreeMap<String, Integer> stats = new TreeMap<>();
        for (EbbinghausLog.Stats s : EbbinghausLog.stats()) stats.put(s.getLine() + ":" + s.getLevel(), s.getN());
        int h = HANZI.ordinal(), b = BISHUN.ordinal();
        // TreeMap sorts keys as text, so this string assumes HANZI's ordinal sorts before
        // BISHUN's.
        assertEquals("{" + h + ":0=1, " + h + ":1=1, " + h + ":2=1, " + b + ":0=1, " + b + ":1=1}", stats.toString());
        stats.clear();
        for (EbbinghausLog.Stats s : EbbinghausLog.errorStats()) stats.put(s.getLine() + ":" + s.getLevel(), s.getN());
        // Only rows with an error are counted: 天 and 日, both at level 0.
        assertEquals("{" + h + ":0=1, " + b + ":0=1}", stats.toString());
        assertTrue(EbbinghausLog.listForLineWithMinLevel(BISHUN, 2).isEmpty());
    }
}
