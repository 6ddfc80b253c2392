/*
 * Tests of LearnedActivity, the review centre, built with no intent extras. Each test first writes
 * answers with EbbinghausLog.logLine at chosen day offsets from now. It then opens the centre,
 * clicks a tab in left_list by index and compares the texts of recycler_view. From the expected
 * texts, tab 0 shows counts per line, tab 1 characters by days learned, tab 2 wrong characters and
 * tab 3 stroke-order characters. open stores ebhs_imported first, so only importsOldLogsOnce goes
 * through the one-time copy of HanziLog records. The last test follows the header's review button
 * across all four tabs.
 */
package com.ixlevex.renzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.db.EbbinghausLine;
import com.ixlevex.renzi.dao.db.EbbinghausLog;
import com.ixlevex.renzi.dao.db.HanziLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import standin.ContentServer;

/** The review centre (LearnedActivity), as the home screen's records_button opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class LearnedActivityTest {
    /**
     * Shorthand for the two review lines the tests write to: the character line and the stroke
     * line.
     */
    static final EbbinghausLine HANZI = EbbinghausLine.EbbinghausLineHanzi;
    static final EbbinghausLine BISHUN = EbbinghausLine.EbbinghausLineBishun;

    @Before
    public void setUp() {
        TestSupport.fakeMedia();
    }

    /**
     * Converts a day offset from now into a Date, so 0 is now and negative values are in the past.
     * For example, -1.5 gives 129,600,000 ms earlier. The cast to long happens after the
     * multiplication, so fractions of a day survive.
     */
    static Date days(double d) {
        return new Date(System.currentTimeMillis() + (long) (d * 24 * 3600 * 1000));
    }

    /** Answers as the games log them, each at its day (relative to now). */
    static void answer(EbbinghausLine line, String title, int result, double... atDays) {
        for (double d : atDays) {
            EbbinghausLog.logLine(RuntimeEnvironment.getApplication(), line, 0L, title, "", "", result, days(d));
        }
    }

    /** The centre of a user who opened it before (the import done). */
    static LearnedActivity open() {
        DuduConfig.putInteger(RuntimeEnvironment.getApplication(), "ebhs_imported", 1);
        return Robolectric.buildActivity(LearnedActivity.class).setup().get();
    }

    /**
     * Tab i is the i-th child of left_list. The list must be read after the click, from the same
     * activity.
     */
    static void tab(LearnedActivity a, int i) {
        ((ViewGroup) a.findViewById(R.id.left_list)).getChildAt(i).performClick();
        TestSupport.waitFor(() -> true);
    }

    /**
     * Returns the texts of every view in recycler_view, section headers included, in on-screen
     * order.
     */
    static List<String> shown(LearnedActivity a) {
        return TestSupport.texts(a.findViewById(R.id.recycler_view));
    }

    static String text(LearnedActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * With ebhs_imported unset, the centre copies the HanziLog records once: 人 onto the character
     * line and 大 onto the stroke line.
     */
    @Test
    public void importsOldLogsOnce() {
        HanziLog.selectDoneHanzi("人");
        HanziLog.bishunDoneHanzi("大");
        LearnedActivity a = Robolectric.buildActivity(LearnedActivity.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.header_summary_hb).equals("1")));
        assertEquals(Arrays.asList("汉字", "1", "笔顺", "1"), shown(a));
        tab(a, 1);
        assertEquals(Arrays.asList("人"), shown(a));
        tab(a, 3);
        assertEquals(Arrays.asList("大"), shown(a));

        // A record added after the first import doesn't reach the second activity, which shows
        // that the copy is not repeated.
        HanziLog.selectDoneHanzi("天");
        LearnedActivity again = Robolectric.buildActivity(LearnedActivity.class).setup().get();
        tab(again, 1);
        assertEquals(Arrays.asList("人"), shown(again));
    }

    /**
     * 人 is right once, 大 is right twice a day apart and 天 is wrong today. Together with one wrong
     * stroke answer for 口, they give the stats rows and the summaries 3, 1 and 1.
     */
    @Test
    public void statsTab() {
        answer(HANZI, "人", 1, 0);
        answer(HANZI, "大", 1, -1, 0);
        answer(HANZI, "天", 0, 0);
        answer(BISHUN, "口", 0, 0);
        LearnedActivity a = open();
        assertEquals("艾宾浩斯分布", text(a, R.id.header_ebhs_name));
        // 汉字 l0..l2 one each; 笔顺 one at l0
        assertEquals(Arrays.asList("汉字", "1", "1", "1", "笔顺", "1"), shown(a));
        assertEquals(Arrays.asList("3", "1", "1"), Arrays.asList(text(a, R.id.header_summary_hb),
                text(a, R.id.header_summary_tl), text(a, R.id.header_summary_rz)));
    }

    /**
     * 人 was answered only today. 大 was answered from -10 to -7 days and 天 from -40 to -26 days.
     * The section labels 0, 3 and 14 equal each character's span from first to last answer: 0, -7
     * minus -10, and -26 minus -40.
     */
    @Test
    public void learnedTabBySectionsAndSegment() {
        answer(HANZI, "人", 1, 0);
        answer(HANZI, "大", 1, -10, -9, -7);
        answer(HANZI, "天", 1, -40, -39, -37, -33, -26);
        LearnedActivity a = open();
        tab(a, 1);
        assertEquals("已学0天", text(a, R.id.header_word_name));
        assertEquals(Arrays.asList("人", "已学3天", "大", "已学14天", "天"), shown(a));

        View seg = a.findViewById(R.id.mode_control);
        // An x at 2.5/4 of the control's width falls in the third of four equal parts. The
        // expected result is the 已学14天 section alone.
        float x = seg.getWidth() * 2.5f / 4;
        // Only an ACTION_UP is sent, at y 5 with downTime 0, and that is enough for the control to
        // switch.
        seg.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 5, 0));
        TestSupport.waitFor(() -> true);
        assertEquals("已学14天", text(a, R.id.header_word_name));
        assertEquals(Arrays.asList("天"), shown(a));
    }

    /**
     * Only characters with at least one wrong answer are listed, so 天 is missing. 人 was wrong two
     * days ago and right since, and is drawn black. 大 was wrong today, and is drawn red.
     */
    @Test
    public void wrongTabWithCounts() {
        answer(HANZI, "人", 0, -2);
        answer(HANZI, "人", 1, -1, 0);
        answer(HANZI, "大", 0, 0);
        answer(HANZI, "天", 1, 0);
        LearnedActivity a = open();
        tab(a, 2);
        assertEquals("错字", text(a, R.id.header_word_name));
        assertEquals(Arrays.asList("人", "大"), shown(a));
        View grid = a.findViewById(R.id.recycler_view);
        assertEquals(Color.BLACK, ((TextView) TestSupport.viewWithText(grid, "人")).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) TestSupport.viewWithText(grid, "大")).getCurrentTextColor());
    }

    /**
     * A stroke-line character opens WebActivity. Its url has both word and list set to that
     * character alone, and showBackBtn is true. Building WebActivity checks that it starts from
     * this intent.
     */
    @Test
    public void strokeTabOpensStrokePage() {
        answer(BISHUN, "口", 1, 0);
        LearnedActivity a = open();
        tab(a, 3);
        ((ViewGroup) a.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://web.example/hanzi/index.html?version=1&word=%E5%8F%A3&list=%E5%8F%A3",
                web.getStringExtra("url"));
        assertTrue(web.getBooleanExtra("showBackBtn", false));
        Robolectric.buildActivity(WebActivity.class, web).setup();
    }

    /**
     * Sets up due and not-yet-due answers on both lines and checks the review button on every tab.
     * It also checks the game list sent from the wrong tab and the page URL sent from the stroke
     * tab.
     */
    @Test
    public void reviewDueCharacters() {
        // ContentServer is started only in this test, which is the one that builds
        // HanziStoryGameActivity.
        ContentServer.start();
        // split("") yields the twelve characters one by one, and each gets a right answer today.
        for (String c : "山水火木土田上下小中手目".split("")) {
            answer(HANZI, c, 1, 0);
        }
        answer(HANZI, "天", 1, -3);
        answer(HANZI, "大", 0, 0);
        // With only 山's fresh right answer on the stroke line, nothing is due there, so the button
        // is INVISIBLE on tab 3.
        answer(BISHUN, "山", 1, 0);
        LearnedActivity a = open();
        View review = a.findViewById(R.id.header_word_btn);
        tab(a, 3);
        assertEquals(View.INVISIBLE, review.getVisibility());

        // errors tab: 大 is due; the list is topped up to ten, 天 (due) first
        tab(a, 2);
        assertEquals(View.VISIBLE, review.getVisibility());
        review.performClick();
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(HanziStoryGameActivity.class.getName(), game.getComponent().getClassName());
        // The game receives its characters as a JSON array in hanziList and must open with a
        // non-empty ViewPager.
        List<String> list = JSON.parseArray(game.getStringExtra("hanziList"), String.class);
        assertEquals(10, list.size());
        assertEquals(Arrays.asList("大", "天"), list.subList(0, 2));
        assertEquals("word", game.getStringExtra("levelType"));
        HanziStoryGameActivity g = Robolectric.buildActivity(HanziStoryGameActivity.class, game).setup().get();
        ViewPager pages = g.findViewById(R.id.viewpager);
        assertTrue(TestSupport.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0));

        // stroke tab: the due ones go to the stroke-order page
        answer(BISHUN, "口", 0, 0);
        tab(a, 3);
        assertEquals(View.VISIBLE, review.getVisibility());
        review.performClick();
        assertEquals("https://web.example/hanzi/index.html?version=1&word=%E5%8F%A3&list=%E5%8F%A3",
                shadowOf(a).getNextStartedActivity().getStringExtra("url"));

        // the button belongs to the list header: hidden on the stats tab, a character review on tab 1
        tab(a, 0);
        // isShown is used here instead of visibility, because the whole header is hidden on tab 0.
        assertFalse(review.isShown());
        tab(a, 1);
        assertTrue(review.isShown());
        review.performClick();
        list = JSON.parseArray(shadowOf(a).getNextStartedActivity().getStringExtra("hanziList"), String.class);
        assertEquals(Arrays.asList("大", "天"), list.subList(0, 2));
    }
}
