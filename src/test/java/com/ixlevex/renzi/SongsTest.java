package com.ixlevex.renzi;

import static com.ixlevex.renzi.TestSupport.texts;
import static com.ixlevex.renzi.TestSupport.viewWithText;
import static com.ixlevex.renzi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.common.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.ContentServer;

/** The song list and a song's pages with their sounds. */
@RunWith(RobolectricTestRunner.class)
public class SongsTest {
    private static final String AUDIO = "https://books.app.example/hanzi/audio/";
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() {
        ContentServer.start();
        // as TestSupport.fakeMedia, noting what the phone was given to play
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    private int plays(HanziStoryActivity a, String url) {
        return Collections.frequency(played, DataSource.toDataSource(CacheManager.cachePath(a, url)));
    }

    @Test
    public void songListOpensASongOrSendsANonMemberToVip() {
        HanziSongsActivity a = Robolectric.buildActivity(HanziSongsActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.book_list_view);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        assertEquals(Arrays.asList("诗词儿歌", "静夜思", "咏鹅"), texts(a.getWindow().getDecorView()).subList(1, 4));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.book_pro).getVisibility());
        viewWithText(list, "咏鹅").performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        viewWithText(list, "静夜思").performClick();
        Intent song = shadowOf(a).getNextStartedActivity();
        assertEquals(HanziStoryActivity.class.getName(), song.getComponent().getClassName());
        assertEquals(101, song.getIntExtra("storyId", 0));
        assertEquals("song", song.getStringExtra("storyType"));
    }

    @Test
    public void songPagePlaysItsSoundAndEachCharacterOnTap() {
        HanziStoryActivity a = Robolectric.buildActivity(HanziStoryActivity.class,
                new Intent().putExtra("storyId", 101).putExtra("storyType", "song")).setup().get();
        // the page sound plays on opening; the play button stops it and plays it again
        assertTrue(waitFor(() -> plays(a, AUDIO + "story/s101_1.mp3") == 1));
        View page = a.findViewById(R.id.book_layout);
        assertEquals("静夜思床前明月光，疑是地上霜。举头望明月，低头思故乡。", String.join("", texts(page)));
        View play = a.findViewById(R.id.play_button);
        play.performClick();
        assertEquals(R.drawable.play_btn, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(2, plays(a, AUDIO + "story/s101_1.mp3"));

        // characters in kaiti; a tap turns one red (the last one back to black) and plays its sound
        TextView chuang = (TextView) viewWithText(page, "床");
        TextView qian = (TextView) viewWithText(page, "前");
        assertSame(a.typeface, chuang.getTypeface());
        chuang.performClick();
        qian.performClick();
        assertEquals(Color.BLACK, chuang.getCurrentTextColor());
        assertEquals(Color.RED, qian.getCurrentTextColor());
        assertTrue(waitFor(() -> plays(a, AUDIO + "zi_524d.mp3") == 1));
    }
}
