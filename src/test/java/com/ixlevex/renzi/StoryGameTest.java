/*
 * Robolectric tests of HanziStoryGameActivity in its modes, its recorder, and RecordsActivity.
 * Each test starts ContentServer and fake media. played(path) looks for a source among those
 * played, mapping https URLs to their CacheManager cache path and using local paths as given.
 * start waits until the pager has an adapter and the first entry's view exists; mode changes the
 * segmented control with a touch at a segment's centre and waits the same way. Answers are checked
 * through EbbinghausLog and DuduRecord rows read with LitePal, and timed UI by idling the main
 * looper.
 */
package com.ixlevex.renzi;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static com.ixlevex.renzi.TestSupport.texts;
import static com.ixlevex.renzi.TestSupport.viewWithText;
import static com.ixlevex.renzi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.common.CacheManager;
import com.ixlevex.renzi.dao.db.DuduRecord;
import com.ixlevex.renzi.dao.db.EbbinghausLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.ContentServer;

/** The story game (from a story, a chapter level, a list of characters), its modes, recording and the recordings. */
@RunWith(RobolectricTestRunner.class)
public class StoryGameTest {
    /**
     * Two bases: CHAR for single character sounds, STORY for page sounds of a story.
     */
    private static final String CHAR = "https://books.example/hanzi/audio/";
    private static final String STORY = "https://books.app.example/hanzi/audio/story/";
    private List<DataSource> played;

    @Before
    public void setUp() {
        ContentServer.start();
        played = TestSupport.fakeMedia();
    }

    private boolean played(String path) {
        // Recordings are played from local files, so only https URLs are mapped to the cache;
        // anything else is compared as a plain path.
        String file = path.startsWith("https://") ? CacheManager.cachePath(RuntimeEnvironment.getApplication(), path) : path;
        return played.contains(DataSource.toDataSource(file));
    }

    private static HanziStoryGameActivity start(Intent extras) {
        HanziStoryGameActivity a = Robolectric.buildActivity(HanziStoryGameActivity.class, extras).setup().get();
        // Waiting for both conditions makes sure the pages exist and the first page's view can be
        // read.
        assertTrue(waitFor(() -> a.viewPager.getAdapter() != null && a.viewList.get(0).getView() != null));
        return a;
    }

    /** As HanziStoriesActivity opens a story. */
    private static Intent story(int id) {
        // Carries the same extras as the story list sends, with hideTestLevel false so the game is
        // not limited by test level.
        return new Intent().putExtra("storyId", id).putExtra("storyType", "story").putExtra("hideTestLevel", false);
    }

    private static void mode(HanziStoryGameActivity a, int index, int count) {
        View s = a.findViewById(R.id.segment_control);
        // x is the centre of segment index among count equal parts; index 1 of 4 on width 400
        // gives 400 × 1.5 / 4 = 150, inside 100 to 200.
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, s.getWidth() * (index + 0.5f) / count, 1, 0));
        // A mode change rebuilds the first entry, so its view is waited for again before the
        // caller uses it.
        assertTrue(waitFor(() -> a.viewList.get(0).getView() != null));
    }

    @Test
    public void storyGameDownloadsItsSoundsThenReadsAndTrainsTheEar() {
        HanziStoryGameActivity a = start(story(1));
        // The character sound is in the cache right after start, so it was downloaded before the
        // pages appeared.
        assertTrue(new File(CacheManager.cachePath(a, CHAR + "zi_6708.mp3")).isFile());
        View page = a.viewList.get(0).getView();
        // The page's text ends with its counter, page 1 of 2.
        assertEquals("天上有太阳，天上有月亮。1 / 2", String.join("", texts(page)));
        // 阅读: a character turns red and plays its sound; the play button plays the page sound
        TextView tian = (TextView) viewWithText(page, "天");
        tian.performClick();
        assertEquals(Color.RED, tian.getCurrentTextColor());
        assertTrue(played(CHAR + "zi_5929.mp3"));
        a.findViewById(R.id.play_button).performClick();
        assertTrue(played(STORY + "s1_1.mp3"));
        // 磨耳朵: each page plays its own sound
        played.clear();
        mode(a, 1, 4);
        assertTrue(played(STORY + "s1_1.mp3"));
        // Moving to page 2 makes that page play its own sound, s1_2.
        a.viewPager.setCurrentItem(1);
        assertTrue(played(STORY + "s1_2.mp3"));
    }

    @Test
    public void ignoreButtonShowsAfterSixSecondsAndOpensThePages() {
        // Built without start, which would wait for the pages, because this test looks at the
        // screen before they appear.
        HanziStoryGameActivity a = Robolectric.buildActivity(HanziStoryGameActivity.class, story(2)).setup().get();
        View ring = a.findViewById(R.id.progress_bar);
        View ignore = a.findViewById(R.id.ignoreButton);
        assertTrue(waitFor(() -> ring.getVisibility() == VISIBLE));
        assertEquals(INVISIBLE, ignore.getVisibility());
        // idleFor moves the main looper's clock on 6 seconds and runs the delayed tasks due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(VISIBLE, ignore.getVisibility());
        ignore.performClick();
        // The tap sets the pager adapter at once; no wait is needed before this check.
        assertNotNull(a.viewPager.getAdapter());
        assertEquals(INVISIBLE, ring.getVisibility());
    }

    @Test
    public void findAndFillInTakeAnswersLogThemPraiseAndGoOn() {
        HanziStoryGameActivity a = start(story(1));
        // 找字: a wrong tap, then the character heard
        mode(a, 2, 4);
        HanziRecorderEntry e = a.viewList.get(0);
        // The asked character is read before answering, since a correct answer moves testIndex on.
        String asked = e.testingHanzis.get(e.testIndex).getMyText();
        viewWithText(e.getView(), "有").performClick();
        e.testingHanzis.get(e.testIndex).performClick();
        // The wrong tap and the correct one are both logged against the asked character, as one N
        // and one Y.
        EbbinghausLog log = LitePal.where("mytitle=?", asked).findFirst(EbbinghausLog.class);
        assertEquals(1, log.getN_num());
        assertEquals(1, log.getY_num());
        // 填空: every character of the page is filled in from the candidates, in reading order
        mode(a, 3, 4);
        HanziRecorderEntry f = a.viewList.get(0);
        ViewGroup candidates = f.getView().findViewById(R.id.scrollerLayout);
        // Each correct candidate tap moves testIndex forward; if a tap did not, this loop would
        // never end.
        while (f.testIndex < f.testingHanzis.size()) {
            viewWithText(candidates, f.testingHanzis.get(f.testIndex).getMyText()).performClick();
        }
        // characters of levels 1 to the current level are logged; those of level 0 start no row
        assertNotNull(LitePal.where("mytitle=?", "月").findFirst(EbbinghausLog.class));
        // 有 is answered above but gets no row, as its level is 0.
        assertNull(LitePal.where("mytitle=?", "有").findFirst(EbbinghausLog.class));
        // the praise after the last answer, then on to the next page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        f.getView().findViewById(R.id.nextButton).performClick();
        assertEquals(1, a.viewPager.getCurrentItem());
    }

    @Test
    public void chapterLevelWordGameAndCharacterListLoadTheirPages() {
        // ChoosePracticeActivity.game2: pages of the chapter's words; 阅读 with the recorder, or 填空
        HanziStoryGameActivity w = start(new Intent().putExtra("level", 1).putExtra("levelType", "word")
                .putExtra("hanzi", "").putExtra("gameMode", false).putExtra("recorderMode", true));
        assertEquals(VISIBLE, w.findViewById(R.id.recorder_button).getVisibility());
        // The chapter's word pages are split across the pager, at least one and at most six.
        assertTrue(w.viewList.size() > 0 && w.viewList.size() <= 6);
        mode(w, 1, 2);
        // This game has two modes; the second sets gameMode and testType 3, the fill-in test.
        assertTrue(w.gameMode && w.testType == 3);
        // LearnedActivity.startReview: a page for each character to review
        HanziStoryGameActivity r = start(new Intent().putExtra("level", 0).putExtra("levelType", "word")
                .putExtra("hanziList", "[\"人\",\"大\"]").putExtra("gameMode", false).putExtra("recorderMode", true));
        assertEquals(2, r.viewList.size());
        // The first page shows 大, 人 and 人口, then the counter 1 / 2.
        assertEquals("大人人口1 / 2", String.join("", texts(r.viewList.get(0).getView())));
    }

    @Test
    public void recordingIsPlayedBackAndListedInTheRecordings() throws Exception {
        HanziStoryGameActivity a = start(story(1));
        // Mode 0 is reading, where the recorder button is used.
        mode(a, 0, 4);
        View rec = a.findViewById(R.id.recorder_button);
        View recording = a.findViewById(R.id.recording);
        // The first tap starts recording and shows the recording mark; the second stops it, hides
        // the mark and saves a DuduRecord.
        rec.performClick();
        assertEquals(VISIBLE, recording.getVisibility());
        rec.performClick();
        assertEquals(INVISIBLE, recording.getVisibility());
        // The filter matches any record with a non-empty file name.
        DuduRecord saved = LitePal.where("fileName !=''").findFirst(DuduRecord.class);
        assertTrue(saved.getFileName().matches("record_\\d+\\.3gp"));
        // the phone's microphone would have written the take; the replay button plays it
        File take = new File(a.getCacheDir(), saved.getFileName());
        // One byte is enough for the file to exist in the cache directory, where the replay looks
        // for it.
        Files.write(take.toPath(), new byte[]{1});
        a.findViewById(R.id.play_record_button).performClick();
        assertTrue(played(take.getPath()));

        // RecordsActivity lists the saved take as the only grid item.
        RecyclerView grid = Robolectric.buildActivity(RecordsActivity.class).setup().get().findViewById(R.id.records_list_view);
        assertTrue(waitFor(() -> grid.getChildCount() == 1));
    }

    @Test
    public void recordingsPlayOnTapAndDeleteAfterConfirming() {
        // The record is saved with no file behind it; playback below is checked only through the
        // fake media list.
        DuduRecord r = new DuduRecord();
        r.setFileName("record_1.3gp");
        r.setCtime(new Date());
        r.save();
        RecordsActivity a = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.records_list_view);
        assertTrue(waitFor(() -> grid.getChildCount() == 1));
        View item = grid.getChildAt(0).findViewById(R.id.book_image);
        List<MediaPlayer> players = new ArrayList<>();
        // The create listener captures every MediaPlayer made from here on, so each tap's player
        // can be checked afterwards.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        item.performClick();
        assertTrue(played(a.getCacheDir() + "/record_1.3gp"));
        // each tap's player is let go when the take ends, or when the file can't be read
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // addException makes setting this data source throw an IOException, which is the
        // unreadable-file case for the second tap.
        ShadowMediaPlayer.addException(DataSource.toDataSource(a.getCacheDir() + "/record_1.3gp"), new IOException("gone"));
        item.performClick();
        assertEquals(2, players.size());
        // Both players, the one that finished and the one that failed, end in State.END, so each
        // has been released.
        for (MediaPlayer p : players) assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());

        item.performLongClick();
        // A long press opens a confirmation AlertDialog; the record stays until its positive
        // button is tapped.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("要删除此录音吗？"));
        assertNotNull(LitePal.where("fileName !=''").findFirst(DuduRecord.class));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming empties the grid and removes the row from LitePal.
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 0));
        assertNull(LitePal.where("fileName !=''").findFirst(DuduRecord.class));
    }
}
