package com.ixlevex.renzi;

import static com.ixlevex.renzi.TestSupport.viewWithText;
import static com.ixlevex.renzi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevex.renzi.common.CacheManager;
import com.ixlevex.renzi.dao.db.EbbinghausLine;
import com.ixlevex.renzi.dao.db.EbbinghausLog;
import com.ixlevex.renzi.dao.db.HanziLog;
import com.ixlevex.renzi.game.Game1Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.ContentServer;

/** Practice: the three pictures, and Game1 (find the character three times) run to its end. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    static final String[] CHAPTER1 = {"人", "大", "天", "口", "日", "月"};

    @Before
    public void setUp() {
        ContentServer.start();
        TestSupport.fakeMedia();
    }

    /** Practice for chapter 1, as its chapter screen's 练习 button opens it. */
    static ChoosePracticeActivity practice() {
        HanziChapterActivity chapter = HanziChaptersTest.chapter("1").get();
        chapter.findViewById(R.id.buttonPractice).performClick();
        assertTrue(waitFor(() -> shadowOf(chapter).peekNextStartedActivity() != null));
        Intent i = shadowOf(chapter).getNextStartedActivity();
        return Robolectric.buildActivity(ChoosePracticeActivity.class, i).setup().get();
    }

    static Intent tap(ChoosePracticeActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for the character's sound, then taps `times` untapped tiles of it (or of the others when wrong). */
    static void find(Game1Activity g, String hanzi, int times, boolean right) {
        Map<?, ?> sounds = com.alibaba.fastjson.JSON.parseObject(g.getIntent().getStringExtra("sounds"), Map.class);
        File sound = new File(CacheManager.cachePath(g, (String) sounds.get(hanzi)));
        assertTrue(waitFor(sound::isFile));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup grid = g.findViewById(R.id.game_container);
        for (int i = 0; i < grid.getChildCount() && times > 0; i++) {
            View v = grid.getChildAt(i);
            if (!(v instanceof Button) && ((TextView) v).getText().toString().equals(hanzi) == right
                    && ((TextView) v).getCurrentTextColor() != Color.GREEN && ((TextView) v).getCurrentTextColor() != Color.RED) {
                v.performClick();
                times--;
            }
        }
        // the answer sound, then the praise
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static EbbinghausLog logged(String hanzi) {
        return EbbinghausLog.listForLine(EbbinghausLine.EbbinghausLineHanzi).stream()
                .filter(l -> l.getMyTitle().equals(hanzi)).findFirst().orElse(null);
    }

    @Test
    public void picturesOpenTheGamesAndGame1RunsToItsEnd() {
        ChoosePracticeActivity a = practice();
        assertEquals("第1章 练习", ((TextView) a.findViewById(R.id.hnm_title)).getText().toString());
        Intent story = tap(a, R.id.imageView02);
        assertEquals(HanziStoryGameActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(1, story.getIntExtra("level", -1));
        assertEquals("word", story.getStringExtra("levelType"));
        assertEquals("", story.getStringExtra("hanzi"));
        assertFalse(story.getBooleanExtra("gameMode", true));
        assertTrue(story.getBooleanExtra("recorderMode", false));
        Intent stories = tap(a, R.id.imageView03);
        assertEquals(HanziStoriesActivity.class.getName(), stories.getComponent().getClassName());
        assertEquals(1, stories.getIntExtra("level", 0));
        assertEquals("story", stories.getStringExtra("storyType"));

        Intent game = tap(a, R.id.imageView01);
        assertEquals(1, game.getIntExtra("level", 0));
        Game1Activity g = Robolectric.buildActivity(Game1Activity.class, game).setup().get();
        find(g, "人", 1, false);
        for (int n = 0; n < CHAPTER1.length; n++) {
            find(g, CHAPTER1[n], 3, true);
            View next = viewWithText(g.findViewById(R.id.game_container), n < CHAPTER1.length - 1 ? "下一个" : "完成");
            next.performClick();
        }
        assertTrue(g.isFinishing());
        assertTrue(HanziLog.hanziLearned().containsAll(List.of(CHAPTER1)));
        assertEquals(3, logged("人").getY_num());
        assertEquals(1, logged("人").getN_num());
        assertEquals(3, logged("月").getY_num());
        assertEquals(0, logged("月").getN_num());
    }

    @Test
    public void game1MarksLearnedOnlyAfterThreeFinds() {
        Intent game = tap(practice(), R.id.imageView01)
                .putExtra("hanzis", "[\"天\"]");
        Game1Activity g = Robolectric.buildActivity(Game1Activity.class, game).setup().get();
        ViewGroup grid = g.findViewById(R.id.game_container);
        List<String> cells = java.util.stream.IntStream.range(0, grid.getChildCount())
                .mapToObj(i -> ((TextView) grid.getChildAt(i)).getText().toString()).collect(Collectors.toList());
        assertEquals(18, cells.size());
        assertEquals(3, cells.stream().filter("天"::equals).count());

        find(g, "天", 2, true);
        find(g, "天", 2, false);
        assertFalse(HanziLog.hanziLearned().contains("天"));
        assertNull(viewWithText(grid, "重来"));
        find(g, "天", 1, true);
        assertTrue(HanziLog.hanziLearned().contains("天"));
        assertEquals(2, logged("天").getN_num());
        // one character: 重来 plays it again, the game stays
        viewWithText(grid, "重来").performClick();
        assertFalse(g.isFinishing());
        assertEquals(3, java.util.stream.IntStream.range(0, grid.getChildCount())
                .filter(i -> ((TextView) grid.getChildAt(i)).getText().toString().equals("天")).count());
    }
}
