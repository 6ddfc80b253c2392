/*
 * Tests of IndexActivity, the home screen. They cover the agreement dialog's three buttons, the
 * pop dialog built from the setting data, the config values copied into DuduConfig, the
 * announcement line and where every grid tile and header button leads. Expected values come from
 * stubs/server/data/app.json rather than being written inline: its index array gives the tiles,
 * and setting.pop and setting.config give the dialog and config. Each test stores or withholds
 * consent, the channel or the member flags in DuduConfig and the package metadata before building
 * the activity, because the activity reads them while it starts. next idles the main looper before
 * taking the started intent, and open builds a target screen, lets it load for about 1.5 s and
 * then destroys it. The last test sends HTTPS through an unreachable proxy to reach the network
 * error path and clears those system properties afterwards.
 */
package com.ixlevex.renzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixlevex.renzi.common.HQImageView;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.model.server.DuduSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.OkHttpClient;
import standin.ContentServer;

/** The home screen (IndexActivity) against the content-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    /**
     * The Robolectric application, used for DuduConfig, permissions and package metadata.
     */
    private Application app;
    /**
     * Parsed app.json, the source of every expected title, URL and config value.
     */
    private JSONObject data;

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        // The image loader outlives a test: an earlier test's unfinished load of the same tile would
        // take over this test's request for it (the loader keys a listener by its URL).
        ImageLoader.getInstance().stop();
        app = RuntimeEnvironment.getApplication();
        // RECORD_AUDIO is granted on the shadow application before any activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The path is relative to the test working directory, and the bytes are read as UTF-8.
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/app.json")), "UTF-8"));
    }

    /**
     * Maps a tile's type string to the activity it must open. Any type not listed falls back to
     * BooksListActivity at the getOrDefault below. zi_song and zi_story share
     * HanziStoriesActivity, and only zi_song's storyType extra is checked.
     */
    private static final Map<String, Class<?>> SCREENS = new HashMap<>();

    static {
        SCREENS.put("zi_song", HanziStoriesActivity.class);
        SCREENS.put("zi_story", HanziStoriesActivity.class);
        SCREENS.put("zi_process", HanziChaptersActivity.class);
        SCREENS.put("zi_bishun", HanziAllActivity.class);
        SCREENS.put("zi_pinyin", PinyinIndexActivity.class);
        SCREENS.put("zi_bushou", HanziBushouActivity.class);
    }

    /**
     * Follows one full start with consent already stored, so the latest dialog is the pop dialog
     * rather than the agreement. Then each tile, the records button and the VIP button are opened.
     */
    @Test
    public void homeShowsPopConfigAnnouncementAndOpensEveryTile() {
        DuduConfig.updateConfimServiceTrue(app);
        IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
        JSONArray index = data.getJSONArray("index");
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        // The wait needs both conditions: one child per index entry, and a bitmap in every tile.
        // imagesLoaded alone is true for an empty grid.
        assertTrue(TestSupport.waitFor(() -> grid.getChildCount() == index.size() && imagesLoaded(grid)));

        JSONObject setting = data.getJSONObject("setting");
        JSONObject pop = setting.getJSONObject("pop");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View popView = dialog.getWindow().getDecorView();
        assertNotNull(TestSupport.viewWithText(popView, pop.getString("title")));
        assertNotNull(TestSupport.viewWithText(popView, pop.getString("message")));
        // The positive button carries pop.confirm as its label, and clicking it fires ACTION_VIEW
        // with pop.url as its data.
        Button link = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(pop.getString("confirm"), link.getText().toString());
        link.performClick();
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(pop.getString("url"), view.getDataString());

        JSONObject config = setting.getJSONObject("config");
        // The config values from the setting must be copied into DuduConfig under the same keys.
        assertEquals(config.getString("buyYear"), DuduConfig.getString(a, "buyYear"));
        assertEquals(config.getInteger("buyShow"), DuduConfig.getInteger(a, "buyShow"));
        // The announcement is visible and shows indexAnouce, the non-member text;
        // memberSeesProAnnouncement covers the member text.
        assertEquals(View.VISIBLE, a.findViewById(R.id.anounce_view).getVisibility());
        assertEquals(config.getString("indexAnouce"), ((TextView) a.findViewById(R.id.anounce)).getText().toString());

        // Child i of the grid is matched with entry i of index, so this relies on every tile being
        // attached, which the wait above guarantees.
        for (int i = 0; i < index.size(); i++) {
            JSONObject entry = index.getJSONObject(i);
            grid.getChildAt(i).findViewById(R.id.book_image).performClick();
            Intent intent = next(a);
            Class<?> screen = SCREENS.getOrDefault(entry.getString("type"), BooksListActivity.class);
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            assertEquals(entry.getString("title"), intent.getStringExtra("title"));
            assertEquals(entry.getString("sub_title"), intent.getStringExtra("subTitle"));
            assertEquals(entry.getString("book"), intent.getStringExtra("book"));
            // A missing show_index reads as false through getBooleanValue, which matches the false
            // default of getBooleanExtra.
            assertEquals(entry.getBooleanValue("show_index"), intent.getBooleanExtra("showIndex", false));
            if (entry.getString("type").equals("zi_song")) assertEquals("song", intent.getStringExtra("storyType"));
            if (entry.getString("type").equals("zi_bishun")) assertEquals(1, intent.getIntExtra("bishun", 0));
            // Each target screen is also started with the intent exactly as sent, to check that
            // its first load doesn't crash.
            open(screen, intent);
        }

        // With no member flags stored, vip_button2 goes to VipActivity and not to
        // VipExpireActivity.
        a.findViewById(R.id.records_button).performClick();
        Intent records = next(a);
        assertEquals(LearnedActivity.class.getName(), records.getComponent().getClassName());
        open(LearnedActivity.class, records);
        a.findViewById(R.id.vip_button2).performClick();
        Intent vip = next(a);
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        open(VipActivity.class, vip);
    }

    /** The screen the last tap started (a dialog's button acts on the next turn of the main looper). */
    private static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so successive calls give
        // successive starts, and null once none are left.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Checks only attached children. Each tile's book_image must hold a BitmapDrawable before the
     * grid counts as loaded.
     */
    private static boolean imagesLoaded(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            HQImageView img = grid.getChildAt(i).findViewById(R.id.book_image);
            if (!(img.getDrawable() instanceof BitmapDrawable)) return false;
        }
        return true;
    }

    /** The screen opens with the intent it was sent, and its first load is answered without a crash. */
    @SuppressWarnings("unchecked")
    private static void open(Class<?> screen, Intent intent) {
        ActivityController<?> c = Robolectric.buildActivity((Class<Activity>) screen, intent).setup();
        long end = System.currentTimeMillis() + 1500;
        // The condition only becomes true 1500 ms later, so waitFor serves as a pause during which
        // the screen's first requests can be answered.
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        // Tearing each screen down keeps it from running into the next tile's checks.
        c.pause().stop().destroy();
    }

    /**
     * Without stored consent the agreement dialog shows, and the test takes each of its three
     * buttons in turn.
     */
    @Test
    public void agreementBranches() {
        // 查看协议内容 opens VipActivity; the dialog is back on return; nothing is loaded before consent
        ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity a = c.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(VipActivity.class.getName(), next(a).getComponent().getClassName());
        // Returning from VipActivity runs the lifecycle again and must show a new agreement
        // dialog, not the old one.
        c.pause().stop().restart().resume();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        // A null adapter shows that the grid was never filled while consent was missing.
        assertNull(((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter());
        // 暂不使用 closes the app
        again.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The neutral button's effect is posted, so the looper is idled before isFinishing is
        // checked. Consent must stay unstored.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertFalse(DuduConfig.isUpdatedConfimService(app));

        // 同意并开始使用 stores the consent and loads the screen
        IndexActivity b = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button stores consent, and the grid of the new activity then fills.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DuduConfig.isUpdatedConfimService(app));
        RecyclerView grid = b.findViewById(R.id.recycler_view);
        assertTrue(TestSupport.waitFor(() -> grid.getChildCount() > 0));
    }

    /**
     * Sets the dudu value under UMENG_CHANNEL before the activity reads it. The grid loads without
     * consent being stored, and no dialog shown carries the agreement title.
     */
    @Test
    public void noAgreementOnDuduChannel() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "dudu");
        IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        assertTrue(TestSupport.waitFor(() -> grid.getChildCount() > 0));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertNull(TestSupport.viewWithText(d.getWindow().getDecorView(), "服务协议和隐私政策"));
        }
    }

    /**
     * tryPro of 1 with an expiry one hour ahead makes the user a member. The announcement switches
     * to indexProAnouce, and vip_button2 leads to VipExpireActivity.
     */
    @Test
    public void memberSeesProAnnouncement() {
        DuduConfig.updateConfimServiceTrue(app);
        DuduConfig.putInteger(app, "tryPro", 1);
        // The expiry is kept in seconds as an int, so the current time in milliseconds is divided
        // by 1000 first.
        DuduConfig.putInteger(app, "tryProExpire", (int) (System.currentTimeMillis() / 1000) + 3600);
        IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TextView anounce = a.findViewById(R.id.anounce);
        String pro = data.getJSONObject("setting").getJSONObject("config").getString("indexProAnouce");
        assertTrue(TestSupport.waitFor(() -> pro.equals(anounce.getText().toString())));
        a.findViewById(R.id.vip_button2).performClick();
        assertEquals(VipExpireActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /**
     * Each fake pop carries a title and only one of url or confirm. In both cases the positive
     * link button is GONE and only a 好的 text is shown, so the link needs both keys.
     */
    @Test
    public void popLinkButtonOnlyWithUrlAndConfirm() {
        DuduConfig.updateConfimServiceTrue(app);
        IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
        String[][] pops = {{"url", "https://docs.example/x.txt"}, {"confirm", "查看"}};
        for (String[] kv : pops) {
            Map<String, Object> pop = new HashMap<>();
            pop.put("title", "t");
            pop.put(kv[0], kv[1]);
            DuduSetting setting = new DuduSetting();
            setting.setData(new DuduSetting.Data());
            setting.getData().setPop(pop);
            // settingOK is called directly with a hand-built DuduSetting, which bypasses the
            // network.
            a.settingOK(setting);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(View.GONE, ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
            assertNotNull(TestSupport.viewWithText(d.getWindow().getDecorView(), "好的"));
        }
    }

    /**
     * Drives the home screen's load failure. The progress dialog must exist, a network error toast
     * must appear and the dialog must be closed afterwards.
     */
    @Test
    public void indexLoadErrorShowsToastAndClosesProgress() throws Exception {
        DuduConfig.updateConfimServiceTrue(app);
        // the requests go through an unreachable proxy, on fresh connections only
        Field f = HttpClient.class.getDeclaredField("client");
        f.setAccessible(true);
        ((OkHttpClient) f.get(HttpClient.getInstance(app))).connectionPool().evictAll();
        System.setProperty("https.proxyHost", System.getProperty("standin.ip", "127.0.0.1"));
        System.setProperty("https.proxyPort", "1");
        try {
            IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
            assertNotNull(a.progressDialog);
            assertTrue(TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络错误，请稍候重试"));
            assertFalse(a.progressDialog.isShowing());
        } finally {
            // The properties are cleared in finally, because they are JVM-wide and would otherwise
            // send later tests through the proxy.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
