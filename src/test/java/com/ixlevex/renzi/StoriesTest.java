/*
 * Robolectric tests of the story and song lists, the level chooser, and the song page of
 * HanziStoryActivity. Each test runs with ContentServer started and media replaced through
 * TestSupport.fakeMedia, whose list is read as the sources played so far. Lists are checked by the
 * texts read off their views. Clicks are checked through the next started activity's component and
 * extras. The open helper waits until every adapter item has a bound child, so the texts read
 * afterwards cover the whole list.
 */
package com.ixlevex.renzi;

import static com.ixlevex.renzi.TestSupport.texts;
import static com.ixlevex.renzi.TestSupport.viewWithText;
import static com.ixlevex.renzi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixlevex.renzi.common.CacheManager;
import com.ixlevex.renzi.common.HanziQuizTextView;
import com.ixlevex.renzi.dao.DuduConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import standin.ContentServer;

/** The story and song lists (zi_story, zi_song, a chapter's level), the level chooser, and a song's pages. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {
    /**
     * Base of the page and character sound URLs used by the song-page tests; plays turns each full
     * URL into its cache path before counting.
     */
    private static final String AUDIO = "https://books.app.example/hanzi/audio/";
    /**
     * Set in setUp for each test; entries are compared by equality with DataSource values, so a
     * source played twice appears twice.
     */
    private List<DataSource> played;

    @Before
    public void setUp() {
        ContentServer.start();
        played = TestSupport.fakeMedia();
    }

    /**
     * Sounds are matched by the path CacheManager gives for url under the test application, not by
     * the URL itself, so only a played source equal to that cache path is counted.
     */
    private int plays(String url) {
        return Collections.frequency(played, DataSource.toDataSource(CacheManager.cachePath(RuntimeEnvironment.getApplication(), url)));
    }

    /**
     * Asserts, through waitFor, that the adapter is set and that the child count equals the item
     * count; reading texts before that could miss rows not yet laid out.
     */
    private static HanziStoriesActivity open(Intent extras) {
        HanziStoriesActivity a = Robolectric.buildActivity(HanziStoriesActivity.class, extras).setup().get();
        RecyclerView list = a.findViewById(R.id.book_list_view);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount()));
        return a;
    }

    /** The title, then the list. */
    private static List<String> shown(HanziStoriesActivity a) {
        // The add below needs texts to return a list that accepts insertion.
        List<String> t = texts(a.findViewById(R.id.book_list_view));
        // The title goes at index 0 so each expected list starts with the screen heading, followed
        // by the rows in order.
        t.add(0, ((TextView) a.findViewById(R.id.hnm_title)).getText().toString());
        return t;
    }

    @Test
    public void tilesListSongsOrStoriesAndALevelTheMixedList() {
        // IndexListAdapter: zi_song, zi_story; ChoosePracticeActivity.game3: a chapter's level
        assertEquals(Arrays.asList("诗词儿歌", "静夜思", "咏鹅"), shown(open(new Intent().putExtra("storyType", "song"))));
        // With a level extra the story list holds that level's stories and then its songs, all
        // under the story heading.
        assertEquals(Arrays.asList("分级故事", "日月山水", "小手拉大手", "静夜思", "咏鹅"),
                shown(open(new Intent().putExtra("level", 2).putExtra("storyType", "story"))));
        // An empty intent gives the plain story list, whose third entry is the locked one tapped
        // below.
        HanziStoriesActivity a = open(new Intent());
        assertEquals(Arrays.asList("分级故事", "日月山水", "小手拉大手", "下雨了"), shown(a));
        // a locked story sends a non-member to VipActivity
        viewWithText(a.findViewById(R.id.book_list_view), "下雨了").performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
        // next start only once.
        assertEquals(VipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenLevelIsStoredShownAndAskedUpToInTheGame() {
        HanziStoriesActivity a = open(new Intent());
        TextView levelBtn = a.findViewById(R.id.levelBtn);
        // No level has been chosen yet in this test, and the button reads 20.
        assertEquals("难度等级：20", levelBtn.getText().toString());
        levelBtn.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ViewGroup levels = chooser.findViewById(R.id.level_layout);
        // The chooser lays out 60 level views under level_layout.
        assertEquals(60, levels.getChildCount());
        // The current level's view is marked with a red ColorDrawable background; the cast would
        // fail if that view had another kind of background.
        assertEquals(Color.RED, ((ColorDrawable) viewWithText(levels, "20").getBackground()).getColor());
        viewWithText(levels, "1").performClick();
        assertFalse(chooser.isShowing());
        // Tapping level 1 closes the chooser and stores the level, which DuduConfig reads back as
        // 1, and the button text follows.
        assertEquals(1, (int) DuduConfig.getLevel(a));
        assertEquals("难度等级：1", levelBtn.getText().toString());

        // the story's game: 找字 asks only the characters of levels 1 to 1 (天 twice, 月; not 上 of level 3)
        viewWithText(a.findViewById(R.id.book_list_view), "日月山水").performClick();
        // The game is built from the intent the list click started, so it gets whatever extras the
        // list passed, including the stored level.
        HanziStoryGameActivity g = Robolectric.buildActivity(HanziStoryGameActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> g.viewPager.getAdapter() != null));
        View s = g.findViewById(R.id.segment_control);
        // An up event at x = width × 2.5 / 4 falls in the third of four equal segments (index 2);
        // with width 400, x = 250, between 200 and 300.
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, s.getWidth() * 2.5f / 4, 1, 0));
        // Switching modes rebuilds the first page, so its view is waited for before reading
        // testingHanzis.
        assertTrue(waitFor(() -> g.viewList.get(0).getView() != null));
        List<HanziQuizTextView> asked = g.viewList.get(0).testingHanzis;
        // Three asked views but only two characters, because 天 is asked twice; the TreeSet removes
        // the duplicate and sorts, so the string compare is fixed.
        assertEquals(3, asked.size());
        TreeSet<String> chars = new TreeSet<>();
        asked.forEach(t -> chars.add(t.getMyText()));
        assertEquals("[天, 月]", chars.toString());
    }

    @Test
    public void songListOpensASongOrSendsANonMemberToVip() {
        HanziSongsActivity a = Robolectric.buildActivity(HanziSongsActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.book_list_view);
        // Two rows, one for each song, must be laid out before they are read or clicked.
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        // subList(1, 4) skips the window's first text and takes the heading and the two song
        // names.
        assertEquals(Arrays.asList("诗词儿歌", "静夜思", "咏鹅"), texts(a.getWindow().getDecorView()).subList(1, 4));
        // The second row, 咏鹅, carries the visible book_pro marker that goes with its locked state.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.book_pro).getVisibility());
        viewWithText(list, "咏鹅").performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        viewWithText(list, "静夜思").performClick();
        Intent song = shadowOf(a).getNextStartedActivity();
        assertEquals(HanziStoryActivity.class.getName(), song.getComponent().getClassName());
        // The song is opened by id and type extras rather than by name.
        assertEquals(101, song.getIntExtra("storyId", 0));
        assertEquals("song", song.getStringExtra("storyType"));
    }

    @Test
    public void songPagePlaysItsSoundAndEachCharacterOnTap() {
        HanziStoryActivity a = Robolectric.buildActivity(HanziStoryActivity.class,
                new Intent().putExtra("storyId", 101).putExtra("storyType", "song")).setup().get();
        // the page sound plays on opening; the play button stops it and plays it again
        assertTrue(waitFor(() -> plays(AUDIO + "story/s101_1.mp3") == 1));
        View page = a.findViewById(R.id.book_layout);
        assertEquals("静夜思床前明月光，疑是地上霜。举头望明月，低头思故乡。", String.join("", texts(page)));
        View play = a.findViewById(R.id.play_button);
        // The first click stops playback and the button's background is back to play_btn; the
        // second click plays again, making the count two.
        play.performClick();
        assertEquals(R.drawable.play_btn, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(2, plays(AUDIO + "story/s101_1.mp3"));

        // characters in kaiti; a tap turns one red (the last one back to black) and plays its sound
        TextView chuang = (TextView) viewWithText(page, "床");
        TextView qian = (TextView) viewWithText(page, "前");
        // assertSame checks that the character uses the very Typeface object the activity holds,
        // not an equal one.
        assertSame(a.typeface, chuang.getTypeface());
        chuang.performClick();
        qian.performClick();
        // Tapping 前 after 床 sets 床 back to black, so only the last tapped character stays red.
        assertEquals(Color.BLACK, chuang.getCurrentTextColor());
        assertEquals(Color.RED, qian.getCurrentTextColor());
        // Only one play of this character sound is expected after the two taps, and waitFor allows
        // it to arrive later.
        assertTrue(waitFor(() -> plays(AUDIO + "zi_524d.mp3") == 1));
    }

    @Test
    public void songPageSwipedAwayAndBackShowsItsCharactersOnce() {
        // 咏鹅 has a page for each line; the pager lets go of the first page two pages on
        HanziStoryActivity a = Robolectric.buildActivity(HanziStoryActivity.class,
                new Intent().putExtra("storyId", 102).putExtra("storyType", "song")).setup().get();
        // The pager's adapter is set only after loading, so it is waited for before switching
        // pages.
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertTrue(waitFor(() -> pager.getAdapter() != null));
        View first = a.findViewById(R.id.book_layout);
        // setCurrentItem with smoothScroll false jumps at once; with ViewPager's default offscreen
        // limit of one page, page 0 is detached when item 2 is current.
        pager.setCurrentItem(2, false);
        assertTrue(waitFor(() -> !first.isAttachedToWindow()));
        pager.setCurrentItem(0, false);
        assertTrue(waitFor(() -> first.isAttachedToWindow()));
        // Once page 0 is re-attached its text appears a single time; characters added again on
        // re-attach would show the line twice.
        assertEquals("咏鹅鹅，鹅，鹅，", String.join("", texts(first)));
    }
}
