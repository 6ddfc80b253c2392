/*
 * Robolectric tests for the character screens: the full character grid and its stroke-order page,
 * the radical list and its word entries, and the learned-characters list with its text import.
 * Each test checks what a screen shows, the intents it sends and what ends up in the EbbinghausLog
 * or HanziLog stores. The grid, tap, tile, colour, opens and shown helpers come from ChaptersTest,
 * and text lookup and polling come from TestSupport. The stroke test depends on lifecycle order:
 * the grid activity is paused and stopped before the web page opens, then restarted so its cells
 * are rebuilt with the new marks. importText and editText are shared by the two import tests.
 */
package com.ixlevex.renzi;

import static com.ixlevex.renzi.ChaptersTest.colour;
import static com.ixlevex.renzi.ChaptersTest.grid;
import static com.ixlevex.renzi.ChaptersTest.opens;
import static com.ixlevex.renzi.ChaptersTest.shown;
import static com.ixlevex.renzi.ChaptersTest.tap;
import static com.ixlevex.renzi.ChaptersTest.tile;
import static com.ixlevex.renzi.TestSupport.texts;
import static com.ixlevex.renzi.TestSupport.viewWithText;
import static com.ixlevex.renzi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.common.CacheManager;
import com.ixlevex.renzi.common.MyJavascriptInterface;
import com.ixlevex.renzi.dao.db.EbbinghausLine;
import com.ixlevex.renzi.dao.db.EbbinghausLog;
import com.ixlevex.renzi.dao.db.HanziLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import standin.ContentServer;

/** All characters and stroke order, radicals, learned characters, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CharactersTest {
    /**
     * Runs before every test, so each test starts with ContentServer started and
     * TestSupport.fakeMedia applied.
     */
    @Before
    public void setUp() {
        ContentServer.start();
        TestSupport.fakeMedia();
    }

    /**
     * Walks the stroke-order grid from tap to stored result and back to the grid. The locked 心
     * cell must lead to VipActivity. Tapping the open 山 cell must yield a WebActivity intent whose
     * page bridge writes stroke logs that the grid then shows.
     */
    @Test
    public void allCharactersOpenTheStrokePageWhoseBridgeRecordsStrokes() {
        // The tile intent gets a bishun extra of 1, the same extra the home screen puts on its
        // zi_bishun tile.
        Intent home = tile(HanziAllActivity.class, "笔顺练习", "一笔一画写汉字").putExtra("bishun", 1);
        ActivityController<HanziAllActivity> all = Robolectric.buildActivity(HanziAllActivity.class, home).setup();
        HanziAllActivity a = all.get();
        RecyclerView g = grid(a);
        assertEquals("笔顺练习", ((TextView) a.findViewById(R.id.hnm_title)).getText().toString());
        // The adapter must hold 22 items for the content ContentServer returns.
        assertEquals(22, g.getAdapter().getItemCount());
        // The colour is read from the text view's parent cell: light gray marks the cell whose tap
        // goes to VipActivity, and white marks a cell that opens the stroke page.
        assertEquals(Color.LTGRAY, colour((View) viewWithText(g, "心").getParent()));
        opens(VipActivity.class, tap(a, g, "心"));
        assertEquals(Color.WHITE, colour((View) viewWithText(g, "山").getParent()));

        Intent page = tap(a, g, "山");
        // The expected URL has version=1, a word parameter for the tapped character and a list
        // parameter of six comma-joined characters, all percent-encoded.
        assertEquals("https://hanzi-app.example/hanzi/index.html?version=1&word=%E5%B1%B1"
                + "&list=%E5%B1%B1%2C%E6%B0%B4%2C%E7%81%AB%2C%E6%9C%A8%2C%E5%9C%9F%2C%E7%94%B0", page.getStringExtra("url"));
        // Pausing and stopping the grid activity here, as leaving it would, lets
        // restart().resume() further down run the grid's return path.
        all.pause().stop();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        // The WebView must have loaded exactly the URL carried in the intent's url extra.
        assertEquals(page.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());

        // what the page's buttons call
        MyJavascriptInterface bridge = (MyJavascriptInterface) shadowOf(view).getJavascriptInterface("webkit");
        // The two characters take different paths. 山 is answered correctly and finished. 水 gets a
        // mistake before its correct answer and finish.
        bridge.hanziCorrect("山");
        bridge.hanziDone("山");
        bridge.hanziMistake("水");
        bridge.hanziCorrect("水");
        bridge.hanziDone("水");
        String sound = "https://books.app.example/hanzi/audio/zi_5c71.mp3";
        bridge.playUrl(sound);
        // playUrl starts the audio download, and the test polls until the file exists at the path
        // CacheManager.cachePath gives for that URL.
        assertTrue(waitFor(() -> new File(CacheManager.cachePath(web, sound)).isFile()));
        // Only the stroke line's logs are read, in the order they were written: 山 first, then 水.
        List<EbbinghausLog> logs = EbbinghausLog.listForLine(EbbinghausLine.EbbinghausLineBishun);
        assertEquals(2, logs.size());
        assertEquals("山", logs.get(0).getMyTitle());
        assertEquals(1, logs.get(0).getY_num());
        // a mistake on the page makes the character's stroke order wrong, however it ends
        assertEquals(0, logs.get(1).getY_num());
        assertEquals(1, logs.get(1).getN_num());
        web.finish();

        // The grid is looked up again after resume, because the old RecyclerView reference may
        // hold stale cells.
        all.restart().resume();
        g = grid(a);
        // Both characters that were finished on the page show imageView7, even 水 with its mistake,
        // while the untouched 火 does not. 山, which had no mistake, does not show imageView6.
        assertTrue(shown(viewWithText(g, "山"), R.id.imageView7));
        assertTrue(shown(viewWithText(g, "水"), R.id.imageView7));
        assertFalse(shown(viewWithText(g, "火"), R.id.imageView7));
        assertFalse(shown(viewWithText(g, "山"), R.id.imageView6));
    }

    /**
     * Follows the radicals screen to a radical's word list and on to the learn screen. It checks
     * the titles on the way and the characters recorded as learned at the end.
     */
    @Test
    public void radicalsOpenTheirWordsAndLearning() {
        Intent home = tile(HanziBushouActivity.class, "部首专题", "认识偏旁部首");
        HanziBushouActivity a = Robolectric.buildActivity(HanziBushouActivity.class, home).setup().get();
        RecyclerView g = grid(a);
        // Exactly three radicals are listed, in this order.
        assertEquals(Arrays.asList("口", "木", "氵"), texts(g));

        HanziBushouEntryActivity entry = Robolectric.buildActivity(HanziBushouEntryActivity.class, tap(a, g, "木"))
                .setup().get();
        assertEquals("木字旁", ((TextView) entry.findViewById(R.id.textView12)).getText().toString());
        RecyclerView words = grid(entry);
        // The 木 entry must list five words.
        assertEquals(5, words.getAdapter().getItemCount());
        // the red-radical image of each word, from assets.example
        String img = "https://assets.example/hanzi/bushou/red/%E6%9E%97.png";
        assertTrue(waitFor(() -> new File(CacheManager.cachePath(entry, img)).isFile()));

        Intent learn = tap(entry, words, "林");
        assertTrue(learn.getBooleanExtra("isBushou", false));
        // curIndex is 1 for 林. The -1 default makes a missing extra fail the check.
        assertEquals(1, learn.getIntExtra("curIndex", -1));
        HanziChapterLearnActivity l = Robolectric.buildActivity(HanziChapterLearnActivity.class, learn).setup().get();
        assertEquals("木", ((TextView) l.findViewById(R.id.hnm_title)).getText().toString());
        assertEquals("林", ((TextView) l.findViewById(R.id.hanziLabel)).getText().toString());
        // A single press of next_button is enough for HanziLog.hanziLearned to hold both 林 and 树.
        l.findViewById(R.id.next_button).performClick();
        assertEquals(Set.of("林", "树"), HanziLog.hanziLearned());
    }

    /** Types the text into 导入's dialog and confirms it; answers the toast. */
    static String importText(HanziLearnedActivity a, String text) {
        a.findViewById(R.id.buttonImport).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        editText(d.getWindow().getDecorView()).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled so the work posted by the button runs before the latest toast is
        // read. Without this, the toast from the previous import could be returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Depth-first search that returns the first EditText in child order. A view that is neither an
     * EditText nor a ViewGroup ends the loop at once, and a tree without one gives null.
     */
    static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /**
     * A HanziLog saved by hand with date 2020-01-01 and learned=1 forms its own date section.
     * Imports add a new section for today above it.
     */
    @Test
    public void learnedCharactersByDayAndTheirImport() {
        HanziLog old = new HanziLog();
        old.setHanzi("山");
        old.setMy_date("2020-01-01");
        old.setLearned(1);
        old.save();
        HanziLearnedActivity a = Robolectric.buildActivity(HanziLearnedActivity.class).setup().get();
        RecyclerView g = grid(a);
        assertEquals(Arrays.asList("2020-01-01", "山"), texts(g));

        // Text without Chinese characters imports nothing: the toast reports 0 and the grid is
        // unchanged.
        assertEquals("已导入0个汉字", importText(a, "abc 123"));
        assertEquals(Arrays.asList("2020-01-01", "山"), texts(grid(a)));
        assertEquals("已导入5个汉字", importText(a, "我认识人和"));
        // Today's header is built with SimpleDateFormat in the default time zone, so the test
        // relies on the app's section date matching it.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The five imported characters keep their input order under today's header, and the older
        // section stays below.
        assertEquals(Arrays.asList(today, "我", "认", "识", "人", "和", "2020-01-01", "山"), texts(grid(a)));
    }

    /**
     * An empty import gives a prompt instead of a count. In "a人 人,b口！ｘ" the toast counts three, so
     * the repeated 人 is counted twice, while Latin letters, spaces, the comma, the full-width mark
     * and the full-width x are skipped.
     */
    @Test
    public void importCountsEachChineseCharacterAndSkipsTheRest() {
        HanziLearnedActivity a = Robolectric.buildActivity(HanziLearnedActivity.class).setup().get();
        assertEquals("没有导入，请输入已学汉字", importText(a, ""));
        assertEquals("已导入3个汉字", importText(a, "a人 人,b口！ｘ"));
        // The stored set holds each character once, so the duplicate 人 yields a single record.
        assertEquals(Set.of("人", "口"), HanziLog.hanziLearned());
        // Three texts fit one date header over the two distinct characters, the same layout as the
        // previous test.
        assertEquals(3, texts(grid(a)).size());
    }
}
