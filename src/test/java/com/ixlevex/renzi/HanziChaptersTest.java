package com.ixlevex.renzi;

import static com.ixlevex.renzi.TestSupport.viewWithText;
import static com.ixlevex.renzi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.CacheManager;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.db.HanziLog;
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
import java.util.Arrays;
import java.util.Map;

import standin.ContentServer;

/** Chapter list, one chapter and learning a character, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HanziChaptersTest {
    @Before
    public void setUp() {
        ContentServer.start();
        TestSupport.fakeMedia();
    }

    /** The chapter list as the home tile zi_process opens it. */
    static HanziChaptersActivity chapters() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HanziChaptersActivity.class)
                .putExtra("book", (String) null).putExtra("subTitle", "按章节学汉字").putExtra("title", "汉字闯关")
                .putExtra("showIndex", (Boolean) null);
        return Robolectric.buildActivity(HanziChaptersActivity.class, i).setup().get();
    }

    static RecyclerView grid(Activity a) {
        RecyclerView g = a.findViewById(R.id.book_list_view);
        assertTrue(waitFor(() -> g.getAdapter() != null && g.getChildCount() == g.getAdapter().getItemCount()));
        return g;
    }

    static Intent tap(Activity a, View root, String text) {
        viewWithText(root, text).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static int colour(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** The chapter screen as the chapter list opens it for the given level. */
    static ActivityController<HanziChapterActivity> chapter(String level) {
        HanziChaptersActivity list = chapters();
        Intent i = tap(list, grid(list), level);
        return Robolectric.buildActivity(HanziChapterActivity.class, i).setup();
    }

    static boolean shown(View cell, int id) {
        return ((View) cell.getParent()).findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void chapterListGreysLockedChapterAndOpensTheOthers() {
        HanziChaptersActivity a = chapters();
        RecyclerView g = grid(a);
        assertEquals(3, g.getAdapter().getItemCount());
        assertEquals(Color.WHITE, colour((View) viewWithText(g, "1").getParent()));
        assertEquals(Color.LTGRAY, colour((View) viewWithText(g, "3").getParent()));
        assertEquals(VipActivity.class.getName(), tap(a, g, "3").getComponent().getClassName());
        Intent open = tap(a, g, "2");
        assertEquals(HanziChapterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Arrays.asList("山", "水", "火", "木", "土", "田"),
                JSON.parseObject(open.getStringExtra("json"), RenziChapter.class).getWords());
    }

    @Test
    public void chapterShowsMarksOpensCharacterAndPractice() {
        HanziLog.selectDoneHanzi("人");
        HanziLog.bishunDoneHanzi("大");
        HanziChapterActivity a = chapter("1").get();
        RecyclerView g = grid(a);
        assertEquals("第1章", ((TextView) a.findViewById(R.id.hnm_title)).getText().toString());
        assertTrue(shown(viewWithText(g, "人"), R.id.imageView6));
        assertTrue(!shown(viewWithText(g, "人"), R.id.imageView7));
        assertTrue(shown(viewWithText(g, "大"), R.id.imageView7));
        assertTrue(!shown(viewWithText(g, "大"), R.id.imageView6));

        Intent learn = tap(a, g, "天");
        assertEquals(HanziChapterLearnActivity.class.getName(), learn.getComponent().getClassName());
        assertEquals(2, learn.getIntExtra("curIndex", -1));

        a.findViewById(R.id.buttonPractice).performClick();
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent practice = shadowOf(a).getNextStartedActivity();
        assertEquals(ChoosePracticeActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("第1章 练习", practice.getStringExtra("title"));
        assertEquals(1, practice.getIntExtra("level", 0));
        assertEquals("[\"人\",\"大\",\"天\",\"口\",\"日\",\"月\"]", practice.getStringExtra("hanzis"));
        assertEquals(practice.getStringExtra("hanzis"), practice.getStringExtra("words"));
        Map<?, ?> sounds = JSON.parseObject(practice.getStringExtra("sounds"), Map.class);
        assertEquals(6, sounds.size());
        assertTrue(((String) sounds.get("人")).endsWith("/zi_4eba.mp3"));
        // one phrase for each phrase text, the first entry's
        assertTrue(JSON.parseArray(practice.getStringExtra("phases"), RenziPhase.class).stream()
                .anyMatch(p -> p.getHanzi().equals("大人")));
    }

    @Test
    public void learningStepsThroughAndMarksDoneInTheChapter() {
        ActivityController<HanziChapterActivity> chapter = chapter("1");
        Intent i = tap(chapter.get(), grid(chapter.get()), "天");
        chapter.pause().stop();
        HanziChapterLearnActivity learn = Robolectric.buildActivity(HanziChapterLearnActivity.class, i).setup().get();
        TextView hanzi = learn.findViewById(R.id.hanziLabel);
        assertEquals("天", hanzi.getText().toString());
        String sound = CacheManager.cachePath(learn, "https://books.app.example/hanzi/audio/zi_5929.mp3");
        assertTrue(waitFor(() -> new File(sound).isFile()));
        learn.findViewById(R.id.next_button).performClick();
        assertEquals("口", hanzi.getText().toString());
        learn.findViewById(R.id.prev_button).performClick();
        learn.findViewById(R.id.prev_button).performClick();
        learn.findViewById(R.id.prev_button).performClick();
        assertEquals("人", hanzi.getText().toString());
        assertEquals(View.INVISIBLE, learn.findViewById(R.id.prev_button).getVisibility());
        learn.finish();

        chapter.restart().resume();
        RecyclerView g = grid(chapter.get());
        for (String c : new String[] {"人", "大", "天", "口"}) {
            assertTrue(c, shown(viewWithText(g, c), R.id.imageView6));
        }
        assertTrue(!shown(viewWithText(g, "日"), R.id.imageView6));
    }

    @Test
    public void lockedChapterOpensForMemberAndLearnedChapterTurnsGreen() {
        for (String c : new String[] {"上", "下", "小", "中", "手", "目", "心"}) {
            HanziLog.selectDoneHanzi(c);
        }
        HanziChaptersActivity a = chapters();
        RecyclerView g = grid(a);
        // passed is shown before the lock, but the lock still holds
        assertEquals(Color.GREEN, colour((View) viewWithText(g, "3").getParent()));
        assertEquals(VipActivity.class.getName(), tap(a, g, "3").getComponent().getClassName());

        DuduConfig.putInteger(a, "tryPro", 1);
        DuduConfig.putInteger(a, "tryProExpire", (int) (System.currentTimeMillis() / 1000) + 3600);
        a = chapters();
        g = grid(a);
        assertEquals(Color.WHITE, colour((View) viewWithText(g, "2").getParent()));
        assertEquals(HanziChapterActivity.class.getName(), tap(a, g, "3").getComponent().getClassName());
    }

    @Test
    public void onlyChosenCharactersOfAnyDayCountAsLearned() {
        HanziLog.viewDoneHanzi("人");
        HanziLog.fillDoneHanzi("大");
        HanziLog old = new HanziLog();
        old.setHanzi("天");
        old.setMy_date("2020-01-01");
        old.setLearned(1);
        old.save();
        HanziChapterActivity a = chapter("1").get();
        RecyclerView g = grid(a);
        assertTrue(shown(viewWithText(g, "天"), R.id.imageView6));
        assertTrue(!shown(viewWithText(g, "人"), R.id.imageView6));
        assertTrue(!shown(viewWithText(g, "大"), R.id.imageView6));
    }
}
