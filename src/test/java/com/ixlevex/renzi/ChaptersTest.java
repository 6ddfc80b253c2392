/*
 * Drives the hanzi chapter screens under Robolectric, checking the extras each screen hands to the
 * next. Each test seeds records through HanziLog or DuduConfig, builds the chapter list, taps a
 * grid cell and passes the captured Intent to the next activity. The helpers chain as chapters(),
 * grid(), tap() and chapter(), and practice() continues that chain to the practice picker and
 * Game1. The counts, colours and word lists asserted below depend on the chapter content served
 * once setUp has run.
 */
package com.ixlevex.renzi;

import static com.ixlevex.renzi.TestSupport.viewWithText;
import static com.ixlevex.renzi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.CacheManager;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.db.EbbinghausLine;
import com.ixlevex.renzi.dao.db.EbbinghausLog;
import com.ixlevex.renzi.dao.db.HanziLog;
import com.ixlevex.renzi.game.Game1Activity;
import com.ixlevex.renzi.model.renzi.RenziChapter;
import com.ixlevex.renzi.model.renzi.RenziPhase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import standin.ContentServer;

/** Chapter list, one chapter, learning a character and practice (Game1), against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChaptersTest {
    @Before
    public void setUp() {
        // Runs before each test, ahead of any activity the tests build.
        ContentServer.start();
        TestSupport.fakeMedia();
    }

    /** A screen as a home tile opens it (IndexListAdapter's extras; the tile has no book and no show_index). */
    static Intent tile(Class<?> screen, String title, String subTitle) {
        // Book and showIndex are put explicitly as null, so the keys exist in the extras with null
        // values rather than being absent.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("book", (String) null)
                .putExtra("subTitle", subTitle).putExtra("title", title).putExtra("showIndex", (Boolean) null);
    }

    static HanziChaptersActivity chapters() {
        Intent i = tile(HanziChaptersActivity.class, "汉字闯关", "按章节学汉字");
        // setup() takes the activity through create, start and resume, so its views exist before
        // grid() polls the RecyclerView.
        return Robolectric.buildActivity(HanziChaptersActivity.class, i).setup().get();
    }

    static RecyclerView grid(Activity a) {
        RecyclerView g = a.findViewById(R.id.book_list_view);
        // Waits until an adapter is attached and every item has a child view, so viewWithText can
        // reach any cell; this only holds when all items are laid out at once.
        assertTrue(waitFor(() -> g.getAdapter() != null && g.getChildCount() == g.getAdapter().getItemCount()));
        return g;
    }

    static Intent tap(Activity a, View root, String text) {
        viewWithText(root, text).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // only what this click started, or null if it started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The screen started next, once the app has started one. */
    static Intent started(Activity a) {
        // Unlike tap, this polls with peek, which leaves the queue intact, for screens started
        // some time after the click; only then does it take the intent.
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        return shadowOf(a).getNextStartedActivity();
    }

    static void opens(Class<?> screen, Intent i) {
        // Compares the target class name only; the tests check the extras separately.
        assertEquals(screen.getName(), i.getComponent().getClassName());
    }

    static int colour(View v) {
        // Only works for cells whose background is a ColorDrawable; any other background throws
        // ClassCastException.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** The chapter screen as the chapter list opens it for the given level. */
    static ActivityController<HanziChapterActivity> chapter(String level) {
        HanziChaptersActivity list = chapters();
        Intent i = tap(list, grid(list), level);
        // The intent from tapping the level's cell is used unchanged, so the chapter screen gets
        // exactly the extras the list produced.
        return Robolectric.buildActivity(HanziChapterActivity.class, i).setup();
    }

    static boolean shown(View cell, int id) {
        // The mark is looked up in the parent of the text view, the layout that holds both the
        // text and the marks.
        return ((View) cell.getParent()).findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void chapterListGreysLockedChapterAndOpensTheOthers() {
        HanziChaptersActivity a = chapters();
        RecyclerView g = grid(a);
        // The content has three chapters: chapter 1 is white, chapter 3 is grey and tapping it
        // opens VipActivity, and chapter 2 carries its six words in the json extra.
        assertEquals(3, g.getAdapter().getItemCount());
        assertEquals(Color.WHITE, colour((View) viewWithText(g, "1").getParent()));
        assertEquals(Color.LTGRAY, colour((View) viewWithText(g, "3").getParent()));
        opens(VipActivity.class, tap(a, g, "3"));
        Intent open = tap(a, g, "2");
        opens(HanziChapterActivity.class, open);
        assertEquals(Arrays.asList("山", "水", "火", "木", "土", "田"),
                JSON.parseObject(open.getStringExtra("json"), RenziChapter.class).getWords());
    }

    @Test
    public void chapterShowsMarksOpensCharacterAndPractice() {
        HanziLog.selectDoneHanzi("人");
        HanziLog.bishunDoneHanzi("大");
        // learned counts on any day; seen or filled in is not learned
        HanziLog old = new HanziLog();
        old.setHanzi("日");
        old.setMy_date("2020-01-01");
        old.setLearned(1);
        old.save();
        HanziLog.viewDoneHanzi("口");
        HanziLog.fillDoneHanzi("月");
        // With these records, only 人 and 日 expect imageView6, only 大 expects imageView7, and 口 and
        // 月 expect neither.
        HanziChapterActivity a = chapter("1").get();
        RecyclerView g = grid(a);
        assertEquals("第1章", ((TextView) a.findViewById(R.id.hnm_title)).getText().toString());
        for (String c : new String[] {"人", "大", "天", "口", "日", "月"}) {
            assertEquals(c, c.equals("人") || c.equals("日"), shown(viewWithText(g, c), R.id.imageView6));
            assertEquals(c, c.equals("大"), shown(viewWithText(g, c), R.id.imageView7));
        }

        Intent learn = tap(a, g, "天");
        opens(HanziChapterLearnActivity.class, learn);
        // 天 is the third of 人 大 天 口 日 月, so its zero-based index is 2.
        assertEquals(2, learn.getIntExtra("curIndex", -1));

        a.findViewById(R.id.buttonPractice).performClick();
        Intent practice = started(a);
        opens(ChoosePracticeActivity.class, practice);
        assertEquals("第1章 练习", practice.getStringExtra("title"));
        assertEquals(1, practice.getIntExtra("level", 0));
        // Both extras hold the chapter's characters as one JSON array in chapter order; sounds
        // then maps each of the six to a URL, and phases must include the word 大人.
        assertEquals("[\"人\",\"大\",\"天\",\"口\",\"日\",\"月\"]", practice.getStringExtra("hanzis"));
        assertEquals(practice.getStringExtra("hanzis"), practice.getStringExtra("words"));
        Map<?, ?> sounds = JSON.parseObject(practice.getStringExtra("sounds"), Map.class);
        assertEquals(6, sounds.size());
        assertTrue(((String) sounds.get("人")).endsWith("/zi_4eba.mp3"));
        assertTrue(JSON.parseArray(practice.getStringExtra("phases"), RenziPhase.class).stream()
                .anyMatch(p -> p.getHanzi().equals("大人")));
    }

    @Test
    public void learningStepsThroughAndMarksDoneInTheChapter() {
        ActivityController<HanziChapterActivity> chapter = chapter("1");
        Intent i = tap(chapter.get(), grid(chapter.get()), "天");
        // Pausing and stopping the chapter first lets the later restart and resume replay a return
        // from the learn screen before the grid is read again.
        chapter.pause().stop();
        HanziChapterLearnActivity learn = Robolectric.buildActivity(HanziChapterLearnActivity.class, i).setup().get();
        TextView hanzi = learn.findViewById(R.id.hanziLabel);
        assertEquals("天", hanzi.getText().toString());
        String sound = CacheManager.cachePath(learn, "https://books.app.example/hanzi/audio/zi_5929.mp3");
        // Polls the cache path of the 天 sound until the file exists.
        assertTrue(waitFor(() -> new File(sound).isFile()));
        // Next goes from 天 to 口; the three prev taps then step back through 天 and 大 to 人, so 人 大 天
        // 口 have been shown and 日 has not.
        learn.findViewById(R.id.next_button).performClick();
        assertEquals("口", hanzi.getText().toString());
        learn.findViewById(R.id.prev_button).performClick();
        learn.findViewById(R.id.prev_button).performClick();
        learn.findViewById(R.id.prev_button).performClick();
        assertEquals("人", hanzi.getText().toString());
        learn.finish();

        chapter.restart().resume();
        RecyclerView g = grid(chapter.get());
        for (String c : new String[] {"人", "大", "天", "口"}) {
            assertTrue(c, shown(viewWithText(g, c), R.id.imageView6));
        }
        assertFalse(shown(viewWithText(g, "日"), R.id.imageView6));
    }

    @Test
    public void lockedChapterOpensForMemberAndLearnedChapterTurnsGreen() {
        // Selecting these seven characters is what turns chapter 3 green here, even though it
        // stays locked.
        for (String c : new String[] {"上", "下", "小", "中", "手", "目", "心"}) {
            HanziLog.selectDoneHanzi(c);
        }
        HanziChaptersActivity a = chapters();
        RecyclerView g = grid(a);
        // passed is shown before the lock, but the lock still holds
        assertEquals(Color.GREEN, colour((View) viewWithText(g, "3").getParent()));
        opens(VipActivity.class, tap(a, g, "3"));

        // tryPro with an expiry one hour ahead, in epoch seconds, makes the user a member; the
        // list is then built again so it is read with these settings.
        DuduConfig.putInteger(a, "tryPro", 1);
        DuduConfig.putInteger(a, "tryProExpire", (int) (System.currentTimeMillis() / 1000) + 3600);
        a = chapters();
        g = grid(a);
        assertEquals(Color.WHITE, colour((View) viewWithText(g, "2").getParent()));
        opens(HanziChapterActivity.class, tap(a, g, "3"));
    }

    /**
     * Chapter 1's characters in the order the game is played and the practice extras list them.
     */
    static final String[] CHAPTER1 = {"人", "大", "天", "口", "日", "月"};

    /** Practice for chapter 1, as its chapter screen's 练习 button opens it. */
    static ChoosePracticeActivity practice() {
        HanziChapterActivity chapter = chapter("1").get();
        chapter.findViewById(R.id.buttonPractice).performClick();
        // started() is used because the practice intent is only taken once it has appeared, not
        // right after the click.
        return Robolectric.buildActivity(ChoosePracticeActivity.class, started(chapter)).setup().get();
    }

    static Intent tap(ChoosePracticeActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for the character's sound, then taps `times` untapped tiles of it (or of the others when wrong). */
    static void find(Game1Activity g, String hanzi, int times, boolean right) {
        Map<?, ?> sounds = JSON.parseObject(g.getIntent().getStringExtra("sounds"), Map.class);
        // The character's URL comes from the intent's sounds map and is turned into its cache
        // path.
        File sound = new File(CacheManager.cachePath(g, (String) sounds.get(hanzi)));
        assertTrue(waitFor(sound::isFile));
        // After the file appears, 100 ms of main looper time runs so posted work finishes before
        // any tile is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup grid = g.findViewById(R.id.game_container);
        for (int i = 0; i < grid.getChildCount() && times > 0; i++) {
            View v = grid.getChildAt(i);
            // Buttons are skipped so only character tiles are counted, and green or red tiles
            // count as already tapped; with right false, any tile showing another character is
            // tapped as a wrong find.
            if (!(v instanceof Button) && ((TextView) v).getText().toString().equals(hanzi) == right
                    && ((TextView) v).getCurrentTextColor() != Color.GREEN && ((TextView) v).getCurrentTextColor() != Color.RED) {
                v.performClick();
                times--;
            }
        }
        // the answer sound, then the praise
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static long count(ViewGroup grid, String hanzi) {
        // Every child is cast to TextView, which also covers Button children.
        return IntStream.range(0, grid.getChildCount())
                .filter(i -> ((TextView) grid.getChildAt(i)).getText().toString().equals(hanzi)).count();
    }

    static EbbinghausLog logged(String hanzi) {
        // Returns the first log on the hanzi line with this title, or null; callers read from it
        // directly, so a missing log fails the test with a NullPointerException.
        return EbbinghausLog.listForLine(EbbinghausLine.EbbinghausLineHanzi).stream()
                .filter(l -> l.getMyTitle().equals(hanzi)).findFirst().orElse(null);
    }

    @Test
    public void picturesOpenTheGamesAndGame1RunsToItsEnd() {
        ChoosePracticeActivity a = practice();
        assertEquals("第1章 练习", ((TextView) a.findViewById(R.id.hnm_title)).getText().toString());
        Intent story = tap(a, R.id.imageView02);
        opens(HanziStoryGameActivity.class, story);
        assertEquals(1, story.getIntExtra("level", -1));
        assertEquals("word", story.getStringExtra("levelType"));
        // From the picture, the story game gets chapter level 1, type word, an empty hanzi,
        // gameMode false and recorderMode true.
        assertEquals("", story.getStringExtra("hanzi"));
        assertFalse(story.getBooleanExtra("gameMode", true));
        assertTrue(story.getBooleanExtra("recorderMode", false));
        Intent stories = tap(a, R.id.imageView03);
        opens(HanziStoriesActivity.class, stories);
        assertEquals(1, stories.getIntExtra("level", 0));
        assertEquals("story", stories.getStringExtra("storyType"));

        Intent game = tap(a, R.id.imageView01);
        assertEquals(1, game.getIntExtra("level", 0));
        Game1Activity g = Robolectric.buildActivity(Game1Activity.class, game).setup().get();
        // One wrong tap before 人 gives it n_num 1. Then each of the six characters gets three
        // right taps, so y_num is 3. 下一个 follows each character but the last, and 完成 after 月
        // finishes the game.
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
        assertEquals(18, grid.getChildCount());
        assertEquals(3, count(grid, "天"));

        // Two right and two wrong taps leave one 天 untapped, so it is not learned yet; the third
        // right tap marks it learned, with n_num 2 from the wrong taps.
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
        // After 重来, three fresh 天 tiles are laid out again.
        assertEquals(3, count(grid, "天"));
    }
}
