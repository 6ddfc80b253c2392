package com.ixlevex.renzi;

import static com.ixlevex.renzi.TestSupport.texts;
import static com.ixlevex.renzi.TestSupport.viewWithText;
import static com.ixlevex.renzi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.ContentServer;

/** The story game (from a story, a chapter level, a list of characters), its modes, recording and the recordings. */
@RunWith(RobolectricTestRunner.class)
public class StoryGameTest {
    private static final String CHAR = "https://books.example/hanzi/audio/";
    private static final String STORY = "https://books.app.example/hanzi/audio/story/";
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

    private boolean played(Context c, String path) {
        return played.contains(DataSource.toDataSource(path.startsWith("https://") ? CacheManager.cachePath(c, path) : path));
    }

    /** As HanziStoriesActivity opens a story; waits for the pages. */
    private static HanziStoryGameActivity start(Intent extras) {
        HanziStoryGameActivity a = Robolectric.buildActivity(HanziStoryGameActivity.class, extras).setup().get();
        assertTrue(waitFor(() -> a.viewPager.getAdapter() != null && a.viewList.get(0).getView() != null));
        return a;
    }

    private static Intent story(int id) {
        return new Intent().putExtra("storyId", id).putExtra("storyType", "story").putExtra("hideTestLevel", false);
    }

    private static void tapSegment(HanziStoryGameActivity a, int index, int count) {
        View s = a.findViewById(R.id.segment_control);
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, s.getWidth() * (index + 0.5f) / count, 1, 0));
    }

    @Test
    public void storyGameDownloadsItsSoundsThenReadsAndTrainsTheEar() {
        HanziStoryGameActivity a = start(story(1));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(new File(CacheManager.cachePath(a, CHAR + "zi_6708.mp3")).isFile());
        View page = a.viewList.get(0).getView();
        assertEquals("天上有太阳，天上有月亮。1 / 2", String.join("", texts(page)));

        // 阅读: a character turns red and plays its sound; the play button plays the page sound
        TextView tian = (TextView) viewWithText(page, "天");
        tian.performClick();
        assertEquals(Color.RED, tian.getCurrentTextColor());
        assertTrue(played(a, CHAR + "zi_5929.mp3"));
        a.findViewById(R.id.play_button).performClick();
        assertTrue(played(a, STORY + "s1_1.mp3"));

        // 磨耳朵: each page plays its own sound
        played.clear();
        tapSegment(a, 1, 4);
        assertTrue(waitFor(() -> played(a, STORY + "s1_1.mp3")));
        a.viewPager.setCurrentItem(1);
        assertTrue(waitFor(() -> played(a, STORY + "s1_2.mp3")));
    }

    @Test
    public void ignoreButtonShowsAfterSixSecondsAndOpensThePages() {
        HanziStoryGameActivity a = Robolectric.buildActivity(HanziStoryGameActivity.class, story(2)).setup().get();
        View ring = a.findViewById(R.id.progress_bar);
        View ignore = a.findViewById(R.id.ignoreButton);
        assertTrue(waitFor(() -> ring.getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, ignore.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, ignore.getVisibility());
        ignore.performClick();
        assertNotNull(a.viewPager.getAdapter());
        assertEquals(View.INVISIBLE, ring.getVisibility());
    }

    @Test
    public void findAndFillInTakeAnswersLogThemPraiseAndGoOn() {
        HanziStoryGameActivity a = start(story(1));
        // 找字: the character heard is tapped
        tapSegment(a, 2, 4);
        assertTrue(waitFor(() -> a.viewList.get(0).getView() != null));
        HanziRecorderEntry e = a.viewList.get(0);
        String asked = e.testingHanzis.get(e.testIndex).getMyText();
        viewWithText(e.getView(), "有").performClick();
        e.testingHanzis.get(e.testIndex).performClick();
        EbbinghausLog log = LitePal.where("mytitle=?", asked).findFirst(EbbinghausLog.class);
        assertEquals(1, log.getN_num());
        assertEquals(1, log.getY_num());

        // 填空: every character of the page is filled in from the candidates, in reading order
        tapSegment(a, 3, 4);
        assertTrue(waitFor(() -> a.viewList.get(0).getView() != null));
        HanziRecorderEntry f = a.viewList.get(0);
        ViewGroup candidates = f.getView().findViewById(R.id.scrollerLayout);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.scroller).getVisibility());
        while (f.testIndex < f.testingHanzis.size()) {
            viewWithText(candidates, f.testingHanzis.get(f.testIndex).getMyText()).performClick();
        }
        // characters of levels 1 to the current level are logged; the others (level 0) start no row
        assertNotNull(LitePal.where("mytitle=?", "月").findFirst(EbbinghausLog.class));
        assertNull(LitePal.where("mytitle=?", "有").findFirst(EbbinghausLog.class));
        // the praise after the last answer, then on to the next page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View next = f.getView().findViewById(R.id.nextButton);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertEquals(1, a.viewPager.getCurrentItem());
    }

    @Test
    public void chapterLevelWordGameAndCharacterListLoadTheirPages() {
        // ChoosePracticeActivity.game2: the chapter's words, 阅读 with the recorder, or 填空
        HanziStoryGameActivity w = start(new Intent().putExtra("level", 1).putExtra("levelType", "word")
                .putExtra("hanzi", "").putExtra("gameMode", false).putExtra("recorderMode", true));
        assertEquals(View.VISIBLE, w.findViewById(R.id.recorder_button).getVisibility());
        assertTrue(w.viewList.size() > 0 && w.viewList.size() <= 6);
        tapSegment(w, 1, 2);
        assertTrue(w.gameMode);
        assertEquals(3, w.testType);

        // LearnedActivity.startReview: pages of the characters to review
        HanziStoryGameActivity r = start(new Intent().putExtra("level", 0).putExtra("levelType", "word")
                .putExtra("hanziList", "[\"人\",\"大\"]").putExtra("gameMode", false).putExtra("recorderMode", true));
        assertEquals(2, r.viewList.size());
        assertEquals("大人人口1 / 2", String.join("", texts(r.viewList.get(0).getView())));
    }

    @Test
    public void recordingIsPlayedBackAndListedInTheRecordings() throws Exception {
        HanziStoryGameActivity a = start(story(1));
        tapSegment(a, 0, 4);
        View rec = a.findViewById(R.id.recorder_button);
        View recording = a.findViewById(R.id.recording);
        rec.performClick();
        assertEquals(View.VISIBLE, recording.getVisibility());
        rec.performClick();
        assertEquals(View.INVISIBLE, recording.getVisibility());
        DuduRecord saved = LitePal.where("fileName !=''").findFirst(DuduRecord.class);
        assertTrue(saved.getFileName().matches("record_\\d+\\.3gp"));

        // the phone's microphone would have written the take; the replay button plays it
        File take = new File(a.getCacheDir(), saved.getFileName());
        Files.write(take.toPath(), new byte[]{1});
        a.findViewById(R.id.play_record_button).performClick();
        assertTrue(played(a, take.getPath()));

        RecordsActivity list = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.records_list_view);
        assertTrue(waitFor(() -> grid.getChildCount() == 1));
    }

    @Test
    public void recordingsPlayOnTapAndDeleteAfterConfirming() throws Exception {
        Robolectric.buildActivity(RecordsActivity.class).setup();
        assertEquals("暂无录音记录", ShadowToast.getTextOfLatestToast());
        for (String name : new String[]{"record_1.3gp", "record_2.3gp"}) {
            DuduRecord r = new DuduRecord();
            r.setFileName(name);
            r.setCtime(new Date());
            r.save();
        }
        RecordsActivity a = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.records_list_view);
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        View first = grid.getChildAt(0).findViewById(R.id.book_image);
        Files.write(new File(a.getCacheDir(), "record_2.3gp").toPath(), new byte[]{1});
        first.performClick();
        assertTrue(played(a, a.getCacheDir() + "/record_2.3gp"));

        first.performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("要删除此录音吗？"));
        ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(2, LitePal.where("fileName !=''").find(DuduRecord.class).size());
        first.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 1));
        assertEquals("record_1.3gp", LitePal.where("fileName !=''").findFirst(DuduRecord.class).getFileName());
    }
}
