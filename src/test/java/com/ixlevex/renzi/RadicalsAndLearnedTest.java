package com.ixlevex.renzi;

import static com.ixlevex.renzi.HanziChaptersTest.grid;
import static com.ixlevex.renzi.HanziChaptersTest.tap;
import static com.ixlevex.renzi.TestSupport.texts;
import static com.ixlevex.renzi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.common.CacheManager;
import com.ixlevex.renzi.dao.db.HanziLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import standin.ContentServer;

/** Radicals (home tile zi_bushou) and the learned characters with their import. */
@RunWith(RobolectricTestRunner.class)
public class RadicalsAndLearnedTest {
    @Before
    public void setUp() {
        ContentServer.start();
        TestSupport.fakeMedia();
    }

    @Test
    public void radicalsOpenTheirWordsAndLearning() {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HanziBushouActivity.class)
                .putExtra("book", (String) null).putExtra("subTitle", "认识偏旁部首").putExtra("title", "部首专题")
                .putExtra("showIndex", (Boolean) null);
        HanziBushouActivity a = Robolectric.buildActivity(HanziBushouActivity.class, home).setup().get();
        RecyclerView g = grid(a);
        assertEquals(Arrays.asList("口", "木", "氵"), texts(g));

        HanziBushouEntryActivity entry = Robolectric.buildActivity(HanziBushouEntryActivity.class, tap(a, g, "木"))
                .setup().get();
        assertEquals("木字旁", ((TextView) entry.findViewById(R.id.textView12)).getText().toString());
        RecyclerView words = grid(entry);
        assertEquals(5, words.getAdapter().getItemCount());
        // the red-radical image of each word, from assets.example
        String img = "https://assets.example/hanzi/bushou/red/%E6%9E%97.png";
        assertTrue(waitFor(() -> new File(CacheManager.cachePath(entry, img)).isFile()));

        Intent learn = tap(entry, words, "林");
        assertTrue(learn.getBooleanExtra("isBushou", false));
        assertEquals(1, learn.getIntExtra("curIndex", -1));
        HanziChapterLearnActivity l = Robolectric.buildActivity(HanziChapterLearnActivity.class, learn).setup().get();
        assertEquals("木", ((TextView) l.findViewById(R.id.hnm_title)).getText().toString());
        assertEquals("林", ((TextView) l.findViewById(R.id.hanziLabel)).getText().toString());
        l.findViewById(R.id.next_button).performClick();
        assertEquals(Set.of("林", "树"), HanziLog.hanziLearned());
    }

    /** Types the text into 导入's dialog and confirms it; answers the toast. */
    static String importText(HanziLearnedActivity a, String text) {
        a.findViewById(R.id.buttonImport).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        editText(d.getWindow().getDecorView()).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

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

        assertEquals("已导入0个汉字", importText(a, "abc 123"));
        assertEquals(Arrays.asList("2020-01-01", "山"), texts(grid(a)));
        assertEquals("已导入5个汉字", importText(a, "我认识人和"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(Arrays.asList(today, "我", "认", "识", "人", "和", "2020-01-01", "山"), texts(grid(a)));
    }

    @Test
    public void importCountsEachChineseCharacterAndSkipsTheRest() {
        HanziLearnedActivity a = Robolectric.buildActivity(HanziLearnedActivity.class).setup().get();
        assertEquals("没有导入，请输入已学汉字", importText(a, ""));
        assertEquals("已导入3个汉字", importText(a, "a人 人,b口！ｘ"));
        assertEquals(Set.of("人", "口"), HanziLog.hanziLearned());
        List<String> shown = texts(grid(a));
        assertEquals(3, shown.size());
    }
}
