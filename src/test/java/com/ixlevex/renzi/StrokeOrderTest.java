package com.ixlevex.renzi;

import static com.ixlevex.renzi.HanziChaptersTest.colour;
import static com.ixlevex.renzi.HanziChaptersTest.grid;
import static com.ixlevex.renzi.HanziChaptersTest.shown;
import static com.ixlevex.renzi.HanziChaptersTest.tap;
import static com.ixlevex.renzi.TestSupport.viewWithText;
import static com.ixlevex.renzi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.common.CacheManager;
import com.ixlevex.renzi.common.MyJavascriptInterface;
import com.ixlevex.renzi.dao.db.EbbinghausLine;
import com.ixlevex.renzi.dao.db.EbbinghausLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import standin.ContentServer;

/** All characters by chapter (home tile zi_bishun) and the stroke-order page with its bridge. */
@RunWith(RobolectricTestRunner.class)
public class StrokeOrderTest {
    @Before
    public void setUp() {
        ContentServer.start();
        TestSupport.fakeMedia();
    }

    @Test
    public void allCharactersOpenTheStrokePageWhoseBridgeRecordsStrokes() {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HanziAllActivity.class).putExtra("bishun", 1)
                .putExtra("book", (String) null).putExtra("subTitle", "一笔一画写汉字").putExtra("title", "笔顺练习")
                .putExtra("showIndex", (Boolean) null);
        ActivityController<HanziAllActivity> all = Robolectric.buildActivity(HanziAllActivity.class, home).setup();
        HanziAllActivity a = all.get();
        RecyclerView g = grid(a);
        assertEquals("笔顺练习", ((TextView) a.findViewById(R.id.hnm_title)).getText().toString());
        assertEquals(22, g.getAdapter().getItemCount());
        View locked = viewWithText(g, "心");
        assertEquals(Color.LTGRAY, colour((View) locked.getParent()));
        assertEquals(VipActivity.class.getName(), tap(a, g, "心").getComponent().getClassName());
        assertEquals(Color.WHITE, colour((View) viewWithText(g, "山").getParent()));

        Intent page = tap(a, g, "山");
        assertEquals("https://hanzi-app.example/hanzi/index.html?version=1&word=%E5%B1%B1"
                + "&list=%E5%B1%B1%2C%E6%B0%B4%2C%E7%81%AB%2C%E6%9C%A8%2C%E5%9C%9F%2C%E7%94%B0", page.getStringExtra("url"));
        all.pause().stop();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(page.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.back_button).getVisibility());

        // what the page's buttons call
        MyJavascriptInterface bridge = (MyJavascriptInterface) shadowOf(view).getJavascriptInterface("webkit");
        bridge.hanziCorrect("山");
        bridge.hanziDone("山");
        bridge.hanziMistake("水");
        bridge.hanziCorrect("水");
        bridge.hanziDone("水");
        String sound = "https://books.app.example/hanzi/audio/zi_5c71.mp3";
        bridge.playUrl(sound);
        assertTrue(waitFor(() -> new File(CacheManager.cachePath(web, sound)).isFile()));
        List<EbbinghausLog> logs = EbbinghausLog.listForLine(EbbinghausLine.EbbinghausLineBishun);
        assertEquals(2, logs.size());
        assertEquals("山", logs.get(0).getMyTitle());
        assertEquals(1, logs.get(0).getY_num());
        // a mistake on the page makes the character's stroke order wrong, however it ends
        assertEquals(0, logs.get(1).getY_num());
        assertEquals(1, logs.get(1).getN_num());
        web.findViewById(R.id.back_button).performClick();
        assertTrue(web.isFinishing());

        all.restart().resume();
        g = grid(a);
        assertTrue(shown(viewWithText(g, "山"), R.id.imageView7));
        assertTrue(shown(viewWithText(g, "水"), R.id.imageView7));
        assertTrue(!shown(viewWithText(g, "火"), R.id.imageView7));
        assertTrue(!shown(viewWithText(g, "山"), R.id.imageView6));
    }
}
