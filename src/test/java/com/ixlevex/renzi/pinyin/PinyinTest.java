/*
 * Exercises the pinyin screens under Robolectric, with ContentServer serving their content and
 * fakeMedia making every sound end after one second. Each screen is started with the extras its
 * callers give, and taps are judged by the next started activity's intent, text colours and the
 * visible texts. Two helpers move time: settle jumps the looper clock 5 s at once, while run steps
 * it 100 ms at a time until a condition holds, sleeping briefly in real time between steps so
 * background loads can finish.
 */
package com.ixlevex.renzi.pinyin;

import static com.ixlevex.renzi.TestSupport.texts;
import static com.ixlevex.renzi.TestSupport.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.PinyinAllActivity;
import com.ixlevex.renzi.PinyinDetailActivity;
import com.ixlevex.renzi.PinyinIndexActivity;
import com.ixlevex.renzi.PinyinLearnActivity;
import com.ixlevex.renzi.R;
import com.ixlevex.renzi.TestSupport;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.dao.db.HanziLog;
import com.ixlevex.renzi.game.GamePinyinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ContentServer;

/** The pinyin screens: index, tables, spelling detail, letter groups and the letter game, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PinyinTest {
    @Before
    public void setUp() {
        ContentServer.start();
        TestSupport.fakeMedia();
    }

    @Test
    public void indexOpensGameDetailAndTables() {
        PinyinIndexActivity a = Robolectric.buildActivity(PinyinIndexActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // The index fills from remote content, so this waits for the entry shi before checking the
        // rest.
        assertTrue(run(() -> viewWithText(root, "shi") != null));
        assertTrue(texts(root).containsAll(Arrays.asList("声母游戏", "b p m f", "单韵母", "a", "o", "整体认读音节", "zhi")));

        viewWithText(root, "b p m f").performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each tap below is
        // checked against its own intent.
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(GamePinyinActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(Arrays.asList("b", "p", "m", "f"), JSON.parseArray(game.getStringExtra("hanzis"), String.class));
        // The game gets one JSON array as both hanzis and words.
        assertEquals(game.getStringExtra("hanzis"), game.getStringExtra("words"));

        viewWithText(root, "a").performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(PinyinDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Entry a opens the detail screen with id 1, the id the detail tests start with.
        assertEquals(1, detail.getIntExtra("pinyin_id", 0));

        int[] buttons = {R.id.button_2, R.id.button_3, R.id.button_4};
        String[] files = {"pinyin_sm.json", "pinyin_ym.json", "pinyin_sd.json"};
        // Buttons 2 to 4 each open the full table, naming its asset file in the order of files.
        for (int i = 0; i < 3; i++) {
            a.findViewById(buttons[i]).performClick();
            Intent all = shadowOf(a).getNextStartedActivity();
            assertEquals(PinyinAllActivity.class.getName(), all.getComponent().getClassName());
            assertEquals(files[i], all.getStringExtra("file"));
        }
    }

    @Test
    public void tableTapTurnsRedAndBackWhenItsSoundEnds() {
        Intent in = new Intent().putExtra("file", "pinyin_ym.json").putExtra("title", "所有韵母");
        PinyinAllActivity a = Robolectric.buildActivity(PinyinAllActivity.class, in).setup().get();
        View root = a.getWindow().getDecorView();
        // Depth-first order puts the back button and the title from the extra ahead of the table
        // entries.
        assertEquals(Arrays.asList("返回", "所有韵母", "a", "o", "e", "i", "u", "ü", "ai", "ei"), texts(root));
        TextView u = (TextView) viewWithText(root, "ü");
        u.performClick();
        // The tapped entry is red while its sound plays and black again when it ends, which run
        // reaches by moving the clock.
        assertEquals(Color.RED, u.getCurrentTextColor());
        assertTrue(run(() -> u.getCurrentTextColor() == Color.BLACK));
    }

    @Test
    public void detailRevealsCellsOneByOneAndReplaysATappedCell() {
        Intent in = new Intent().putExtra("pinyin_id", Integer.valueOf(1)).putExtra("pinyin", "a");
        PinyinDetailActivity a = Robolectric.buildActivity(PinyinDetailActivity.class, in).setup().get();
        View root = a.getWindow().getDecorView();
        // Waits for the tone row; once it is shown the progress bar is hidden.
        assertTrue(run(() -> viewWithText(root, "ā") != null));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(texts(root).containsAll(Arrays.asList("ā", "á", "ǎ", "à", "bā")));
        // Example cells are revealed one at a time, so 八 is not shown yet although bā is.
        assertNull(viewWithText(root, "八"));

        assertTrue(run(() -> viewWithText(root, "妈") != null));
        // After the reveal the container holds each example as pinyin followed by its character.
        assertEquals(Arrays.asList("bā", "八", "mā", "妈"), texts(a.findViewById(R.id.container)));
        TextView ba = (TextView) viewWithText(root, "八");
        // The click is repeated each round until the cell shows red.
        assertTrue(run(() -> {
            ba.performClick();
            return ba.getCurrentTextColor() == Color.RED;
        }));
        assertTrue(run(() -> ba.getCurrentTextColor() == Color.BLACK));
    }

    @Test
    public void learnGroupOpensTheLetterGame() {
        PinyinLearnActivity a = Robolectric.buildActivity(PinyinLearnActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals(Arrays.asList("返回", "整体认知", "b p m f", "d t n l", "g k h", "j q x", "z c s r", "zh ch sh y w"),
                texts(root));
        viewWithText(root, "zh ch sh y w").performClick();
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(GamePinyinActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(Arrays.asList("zh", "ch", "sh", "y", "w"), JSON.parseArray(game.getStringExtra("words"), String.class));
    }

    @Test
    public void letterGameShowsLettersThenFindsEachInTurn() {
        GamePinyinActivity g = game("g", "k", "h");
        View root = g.getWindow().getDecorView();
        // At first only the current letter and the back and play buttons are shown; 找找看 and the
        // letter overview come later.
        assertEquals(Arrays.asList("g", "返回", "播放"), texts(root));
        assertTrue(run(() -> viewWithText(root, "找找看") != null));
        assertTrue(texts(g.findViewById(R.id.main_container)).containsAll(Arrays.asList("g", "k", "h")));

        viewWithText(root, "找找看").performClick();
        // Starting the search hides the overview and leaves the grid of cells.
        assertEquals(View.INVISIBLE, g.findViewById(R.id.main_container).getVisibility());
        List<TextView> targets = cells(g, "g");
        assertEquals(3, targets.size());
        for (TextView t : targets) {
            t.performClick();
            // A tap's sound can start another when it ends; settle lets them all finish before the
            // next tap.
            settle();
        }
        assertNotNull(viewWithText(root, "下一个"));
        // Finding all three cells shows the next button and marks the letter learned in HanziLog.
        assertTrue(HanziLog.hanziLearned().contains("g"));

        viewWithText(root, "下一个").performClick();
        // Letter k gets its own three cells, and the next button is gone until it is done.
        assertEquals(3, cells(g, "k").size());
        assertNull(viewWithText(root, "下一个"));
    }

    // ---- rules

    @Test
    public void onlyTheThirdRightTapFinishesALetter() {
        GamePinyinActivity g = game("b", "p", "m", "f");
        assertTrue(run(() -> viewWithText(g.getWindow().getDecorView(), "找找看") != null));
        viewWithText(g.getWindow().getDecorView(), "找找看").performClick();
        List<TextView> right = cells(g, "b");
        TextView wrong = cells(g, "p").get(0);
        wrong.performClick();
        settle();
        right.get(0).performClick();
        settle();
        right.get(1).performClick();
        settle();
        // The wrong tap stays red and a right one green, but two of three right taps do not finish
        // b.
        assertEquals(Color.RED, wrong.getCurrentTextColor());
        assertEquals(Color.GREEN, right.get(1).getCurrentTextColor());
        assertNull(viewWithText(g.getWindow().getDecorView(), "下一个"));
        assertFalse(HanziLog.hanziLearned().contains("b"));

        right.get(2).performClick();
        settle();
        assertNotNull(viewWithText(g.getWindow().getDecorView(), "下一个"));
        assertTrue(HanziLog.hanziLearned().contains("b"));
    }

    @Test
    public void choosingAnotherEntryStopsTheRevealAndStartsItsOwn() {
        Intent in = new Intent().putExtra("pinyin_id", Integer.valueOf(1)).putExtra("pinyin", "a");
        PinyinDetailActivity a = Robolectric.buildActivity(PinyinDetailActivity.class, in).setup().get();
        View root = a.getWindow().getDecorView();
        // Tapping à here can cut into the reveal still running for a.
        assertTrue(run(() -> viewWithText(root, "à") != null));
        viewWithText(root, "à").performClick();
        assertTrue(run(() -> viewWithText(root, "大") != null));
        // Only à's examples are listed; those of the first entry are gone.
        assertEquals(Arrays.asList("bà", "爸", "dà", "大"), texts(a.findViewById(R.id.container)));
    }

    @Test
    public void everyTableEntryHasItsBundledSound() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        for (String file : new String[]{"pinyin_sm.json", "pinyin_ym.json", "pinyin_sd.json"}) {
            // Every entry of the three tables must map to a bundled sound under pinyin_android/;
            // open throws if that asset is missing.
            for (String e : JSON.parseArray(HQUtil.readTextFile(ctx.getAssets().open(file)), String.class)) {
                String sound = HQUtil.soundForAlpha(ctx, e);
                assertTrue(e + " -> " + sound, sound.startsWith("pinyin_android/"));
                ctx.getAssets().open(sound).close();
            }
        }
        // A string that is not a table entry gives no sound.
        assertNull(HQUtil.soundForAlpha(ctx, "bpm"));
    }

    // ---- helpers

    /** The letter game as PinyinListAdapter and PinyinAllListAdapter start it. */
    private static GamePinyinActivity game(String... letters) {
        String list = JSON.toJSONString(Arrays.asList(letters));
        // One JSON array is passed as both hanzis and words, with an empty sounds object.
        Intent in = new Intent().putExtra("hanzis", list).putExtra("words", list).putExtra("sounds", "{}");
        return Robolectric.buildActivity(GamePinyinActivity.class, in).setup().get();
    }

    private static List<TextView> cells(Activity a, String text) {
        // Only direct children of the grid are searched, and unlike viewWithText, hidden cells are
        // counted too.
        ViewGroup grid = a.findViewById(R.id.game_container);
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) out.add((TextView) v);
        }
        return out;
    }

    /** Lets the sounds now playing, and those their ends start, run out (each lasts one second). */
    private static void settle() {
        // Five seconds covers a one-second sound and the sounds its end starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Runs the main looper, its clock moving on, until the condition holds (15 s at most). */
    private static boolean run(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        // The condition is tested first, so one that already holds returns at once without running
        // the looper.
        while (!condition.getAsBoolean()) {
            // The 15 s limit is measured in real time, not looper time.
            if (System.currentTimeMillis() > end) return false;
            // Unlike TestSupport.waitFor, this moves the looper clock, so delayed steps such as
            // reveals and sound ends come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }
}
