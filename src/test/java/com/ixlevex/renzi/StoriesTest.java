package com.ixlevex.renzi;

import static com.ixlevex.renzi.TestSupport.texts;
import static com.ixlevex.renzi.TestSupport.viewWithText;
import static com.ixlevex.renzi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.ixlevex.renzi.common.HanziQuizTextView;
import com.ixlevex.renzi.dao.DuduConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.ContentServer;

/** The story and song lists (zi_story, zi_song, a chapter's level) and the level chooser. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {
    @Before
    public void setUp() {
        ContentServer.start();
        TestSupport.fakeMedia();
    }

    private static HanziStoriesActivity open(Intent extras) {
        HanziStoriesActivity a = Robolectric.buildActivity(HanziStoriesActivity.class, extras).setup().get();
        RecyclerView list = a.findViewById(R.id.book_list_view);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount()));
        return a;
    }

    private static List<String> shown(HanziStoriesActivity a) {
        return texts(a.findViewById(R.id.book_list_view));
    }

    @Test
    public void tilesListSongsOrStoriesAndALevelTheMixedList() {
        // IndexListAdapter: zi_song, then zi_story
        HanziStoriesActivity songs = open(new Intent().putExtra("storyType", "song").putExtra("book", "").putExtra("title", "诗词儿歌"));
        assertEquals("诗词儿歌", ((TextView) songs.findViewById(R.id.hnm_title)).getText().toString());
        assertEquals(Arrays.asList("静夜思", "咏鹅"), shown(songs));
        HanziStoriesActivity stories = open(new Intent());
        assertEquals("分级故事", ((TextView) stories.findViewById(R.id.hnm_title)).getText().toString());
        assertEquals(Arrays.asList("日月山水", "小手拉大手", "下雨了"), shown(stories));
        // ChoosePracticeActivity.game3: the stories and songs up to the chapter's level
        HanziStoriesActivity mix = open(new Intent().putExtra("level", 2).putExtra("storyType", "story"));
        assertEquals(Arrays.asList("日月山水", "小手拉大手", "静夜思", "咏鹅"), shown(mix));
    }

    @Test
    public void lockedStorySendsANonMemberToVip() {
        HanziStoriesActivity a = open(new Intent());
        viewWithText(a.findViewById(R.id.book_list_view), "下雨了").performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenLevelIsStoredShownAndAskedUpToInTheGame() {
        HanziStoriesActivity a = open(new Intent());
        TextView levelBtn = a.findViewById(R.id.levelBtn);
        assertEquals("难度等级：20", levelBtn.getText().toString());
        levelBtn.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ViewGroup levels = chooser.findViewById(R.id.level_layout);
        assertEquals(60, levels.getChildCount());
        assertEquals(Color.RED, ((ColorDrawable) viewWithText(levels, "20").getBackground()).getColor());
        viewWithText(levels, "1").performClick();
        assertFalse(chooser.isShowing());
        assertEquals(1, (int) DuduConfig.getLevel(a));
        assertEquals("难度等级：1", levelBtn.getText().toString());

        // the story opens in the game, whose 找字 asks only characters of levels 1 to 1 (天, 月; not 上 of level 3)
        viewWithText(a.findViewById(R.id.book_list_view), "日月山水").performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("storyId", 0));
        HanziStoryGameActivity g = Robolectric.buildActivity(HanziStoryGameActivity.class, started).setup().get();
        assertTrue(waitFor(() -> g.viewPager.getAdapter() != null));
        View s = g.findViewById(R.id.segment_control);
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, s.getWidth() * 2.5f / 4, 1, 0));
        assertTrue(waitFor(() -> g.viewList.get(0).getView() != null));
        Set<String> asked = new HashSet<>();
        for (HanziQuizTextView t : g.viewList.get(0).testingHanzis) {
            asked.add(t.getMyText());
        }
        assertEquals(new HashSet<>(Arrays.asList("天", "月")), asked);
        assertEquals(3, g.viewList.get(0).testingHanzis.size());
    }
}
