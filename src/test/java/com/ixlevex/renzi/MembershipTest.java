/*
 * Tests of the membership screens: VipActivity built from stored config, redeem codes of two
 * lengths, the WeChat QR purchase, the Huawei IAP purchase, VipExpireActivity for members, the
 * Huawei channel and the isPro rule itself. Every purchase and pay path tried ends with
 * DuduConfig.isPro false. home gives a home screen whose setting config is already stored, because
 * VipActivity's texts come from it. until advances the main looper clock between polls so the
 * app's delayed payment checks run. qrText reads the WeChat QR code back with ZXing, and
 * wechatResult sends a PayResp through the WeChat SDK to WXPayEntryActivity as WeChat would.
 */
package com.ixlevex.renzi;

import static com.ixlevex.renzi.TestSupport.texts;
import static com.ixlevex.renzi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.hms.iap.IapPurchaseActivity;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ContentServer;

/** Membership: the screens against the content stand-in and the IAP stand-in; nothing ever grants membership. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    /**
     * The text of an unpaid-order check, matched both after the QR check button and after a WeChat
     * pay result.
     */
    private static final String NOT_PAID = "未检查到已支付订单，请稍候再试";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ContentServer.start();
    }

    /**
     * Opens VipActivity from the home screen so the stored config feeds it. It checks the
     * free-user and price texts, the update link, the clear-cache dialog and the service and
     * privacy pages.
     */
    @Test
    public void membershipScreenFollowsStoredConfigAndOpensTexts() throws Exception {
        IndexActivity home = home();
        home.findViewById(R.id.vip_button2).performClick();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, next(home)).setup().get();
        List<String> t = texts(root(vip));
        assertTrue(t.toString(), t.containsAll(List.of("当前是免费版本，请升级会员服务", "参加老师组织的活动可以获得兑换码。",
                "购买会员", "微信购买", "三年会员 98元", "一年会员 45元", "一个月会员 8元", "新版本3.2已发布，点击查看")));
        // The version line is matched by prefix and substrings, because the id after 编号: is not
        // fixed.
        assertTrue(t.stream().anyMatch(s -> s.startsWith("版本:3.1") && s.contains("版本号:30100") && s.contains("编号:")));

        vip.findViewById(R.id.update_textView).performClick();
        assertEquals("https://docs.example/update.txt", next(vip).getDataString());
        vip.findViewById(R.id.clear_cache_button).performClick();
        assertTrue(texts(root(ShadowDialog.getLatestDialog())).contains("已清除"));
        vip.findViewById(R.id.service_button).performClick();
        assertEquals("https://docs.example/rz_service_android.txt", webPage(next(vip)));
        vip.findViewById(R.id.privacy_button).performClick();
        assertEquals("https://docs.example/rz_privacy_android.txt", webPage(next(vip)));
    }

    /**
     * An eleven-character code goes to the server. The refusal arrives as a toast naming the code,
     * and the screen stays open with no membership.
     */
    @Test
    public void longRedeemCodeIsRefusedByTheServer() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        ((EditText) vip.findViewById(R.id.code_text)).setText("ABCDE123456");
        vip.findViewById(R.id.check_code_btn).performClick();
        assertTrue(waitFor(() -> "兑换码 ABCDE123456 无效，请核对后再试".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(DuduConfig.isPro(vip));
        assertFalse(vip.isFinishing());
    }

    @Test
    public void wechatQrPurchaseStaysUnpaid() throws Exception {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        vip.findViewById(R.id.wx_btn).performClick();
        // WxBuyActivity is built from the intent VipActivity started when wx_btn was tapped.
        ActivityController<WxBuyActivity> c = Robolectric.buildActivity(WxBuyActivity.class, next(vip)).setup();
        WxBuyActivity buy = c.get();
        View month = buy.findViewById(R.id.month_button);
        assertTrue(waitFor(() -> month.getVisibility() == View.VISIBLE));
        List<String> t = texts(root(buy));
        assertTrue(t.toString(), t.containsAll(List.of("一个月 8元", "一年 45元", "开通会员后可以学习全部章节、故事和绘本。")));
        // Only the month and year offers appear. The three-year offer and the segment control are
        // absent.
        assertFalse(t.contains("三年 98元"));
        assertEquals(View.GONE, buy.findViewById(R.id.segment_control).getVisibility());

        month.performClick();
        assertTrue(waitFor(() -> buy.findViewById(R.id.qr_layout).getVisibility() == View.VISIBLE));
        // The order number stored under lastOutTradeNo must be the pr value of the payment URL
        // encoded in the QR image.
        String order = DuduConfig.getString(buy, "lastOutTradeNo");
        assertEquals("weixin://wxpay/bizpayurl?pr=" + order, qrText(buy.findViewById(R.id.qr_image)));

        buy.findViewById(R.id.qr_button).performClick();
        assertTrue(until(() -> shownDialogHas(NOT_PAID)));
        // The dialog is dismissed so that the next shownDialogHas only succeeds on a newly shown
        // dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // Even a success code (0) from WeChat leads to a check that finds no paid order.
        wechatResult(0);
        assertTrue(until(() -> shownDialogHas(NOT_PAID)));
        assertFalse(DuduConfig.isPro(buy));
        c.destroy();
    }

    @Test
    public void huaweiPurchaseEndsUnpaid() {
        // The year product label shows the product id and a price of ¥0.00, as loaded.
        HuaweiBuyActivity buy = Robolectric.buildActivity(HuaweiBuyActivity.class).setup().get();
        TextView year = buy.findViewById(R.id.year_button);
        assertTrue(waitFor(() -> year.getVisibility() == View.VISIBLE));
        assertEquals("renzi_year ¥0.00", year.getText().toString());

        year.performClick();
        // The purchase is started for a result. IapPurchaseActivity is built with that intent, and
        // its result code and intent are fed back to buy through receiveResult.
        assertTrue(waitFor(() -> shadowOf(buy).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult sent = shadowOf(buy).getNextStartedActivityForResult();
        Activity store = Robolectric.buildActivity(IapPurchaseActivity.class, sent.intent).setup().get();
        shadowOf(buy).receiveResult(sent.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertTrue(waitFor(() -> shownDialogHas("你已取消购买")));
        assertFalse(DuduConfig.isPro(buy));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button of the cancel dialog closes the purchase screen.
        assertTrue(waitFor(buy::isFinishing));
    }

    @Test
    public void memberScreenShowsExpiryAndStoredCode() throws Exception {
        // The expiry is 30 days ahead, in seconds.
        int expire = (int) (System.currentTimeMillis() / 1000) + 86400 * 30;
        DuduConfig.putInteger(app, "tryPro", 1);
        DuduConfig.putInteger(app, "tryProExpire", expire);
        DuduConfig.putString(app, "lastOutTradeNoCode", "CODE123456");
        IndexActivity home = home();
        home.findViewById(R.id.vip_button2).performClick();
        VipExpireActivity member = Robolectric.buildActivity(VipExpireActivity.class, next(home)).setup().get();
        // expire * 1000L is computed as a long. The int product would overflow, since the seconds
        // value is already close to 1.7 billion.
        String date = DateFormat.getDateInstance().format(new Date(expire * 1000L));
        assertEquals("你的兑换码： CODE123456\n你的会员卡有效期至：" + date,
                ((TextView) member.findViewById(R.id.proDate)).getText().toString());
        List<String> t = texts(root(member));
        assertTrue(t.contains("新版本3.2已发布，点击查看"));
        assertTrue(t.stream().anyMatch(s -> s.startsWith("版本:3.1")));
        member.findViewById(R.id.privacy_button).performClick();
        assertEquals("https://docs.example/rz_privacy_android.txt", webPage(next(member)));
    }

    /**
     * With the huawei value under UMENG_CHANNEL, the update check runs after the index loads.
     * Idling the looper must leave the same latest dialog and the home screen open.
     */
    @Test
    public void huaweiChannelChecksForUpdateAfterIndex() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "huawei");
        IndexActivity home = home();
        // the update stand-in's answer (no update) comes later on the main thread and opens nothing
        Dialog pop = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pop, ShadowDialog.getLatestDialog());
        assertFalse(home.isFinishing());
        home.findViewById(R.id.vip_button2).performClick();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, next(home)).setup().get();
        List<String> t = texts(root(vip));
        // The Huawei channel replaces the WeChat purchase and the price list with a Huawei
        // subscription entry.
        assertTrue(t.toString(), t.contains("使用华为帐号订阅会员"));
        assertFalse(t.contains("微信购买"));
        assertFalse(t.contains("一年会员 45元"));
    }

    // ---- the rules

    @Test
    public void isProHoldsUntilExpiry() {
        long now = System.currentTimeMillis() / 1000;
        DuduConfig.putInteger(app, "tryPro", 1);
        DuduConfig.putInteger(app, "tryProExpire", (int) now + 60);
        assertTrue(DuduConfig.isPro(app));
        // A member who opens VipActivity sees it finish at once.
        assertTrue(Robolectric.buildActivity(VipActivity.class).setup().get().isFinishing());

        DuduConfig.putInteger(app, "tryProExpire", (int) now - 1);
        assertFalse(DuduConfig.isPro(app));
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertFalse(vip.isFinishing());
        assertEquals("当前是免费版本，请升级会员服务", ((TextView) vip.findViewById(R.id.proText)).getText().toString());

        DuduConfig.putInteger(app, "tryPro", 0);
        DuduConfig.putInteger(app, "tryProExpire", (int) now + 60);
        assertFalse(DuduConfig.isPro(app));
    }

    /**
     * A ten-character code is refused without a request: the toast is already there with no
     * waiting, and no dialog was created.
     */
    @Test
    public void codeOfTenCharactersIsRefusedAtOnce() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        ((EditText) vip.findViewById(R.id.code_text)).setText("ABCDE12345");
        vip.findViewById(R.id.check_code_btn).performClick();
        assertEquals("兑换码错误", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * A stored lastOutTradeNo makes WxBuyActivity check that order on open. A cancel result (-2)
     * from WeChat adds no dialog and grants nothing.
     */
    @Test
    public void unpaidOrderAndCancelledPayGrantNothing() {
        DuduConfig.putString(app, "lastOutTradeNo", "SIswrzmonth1");
        ActivityController<WxBuyActivity> c = Robolectric.buildActivity(WxBuyActivity.class).setup();
        WxBuyActivity buy = c.get();
        assertTrue(until(() -> "未找到已支付订单".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(((TextView) buy.findViewById(R.id.wx_history)).getText().toString()
                .startsWith("你的购买订单号： SIswrzmonth1\n订单如未升级成功"));

        Dialog before = ShadowDialog.getLatestDialog();
        wechatResult(-2);
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertFalse(DuduConfig.isPro(buy));
        c.destroy();
    }

    // ---- helpers

    /** The home screen after the agreement, once app/setting's config is stored and the grid is shown. */
    private IndexActivity home() {
        DuduConfig.updateConfimServiceTrue(app);
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertTrue(waitFor(() -> DuduConfig.getString(home, "buyYear") != null
                && ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter() != null));
        return home;
    }

    /**
     * Unlike IndexActivityTest.next, this doesn't idle the looper first, so it only finds starts
     * made directly by a click.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /**
     * False when no dialog exists or the latest one has been dismissed.
     */
    private static boolean shownDialogHas(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && texts(root(d)).contains(text);
    }

    /** waitFor, with the clock moving on so the app's delayed re-checks run. */
    private static boolean until(BooleanSupplier c) {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return c.getAsBoolean();
        });
    }

    /**
     * Starts WebActivity from the intent and returns the URL its WebView last loaded.
     */
    private static String webPage(Intent intent) {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /**
     * Copies the drawable's ARGB pixels row by row into an array of width times height. ZXing then
     * binarizes them and decodes a QR code. decode throws if no code is found, which fails the
     * test.
     */
    private static String qrText(ImageView image) throws Exception {
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** WeChat hands its pay result to the app's WXPayEntryActivity, as its SDK sends it. */
    private void wechatResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        resp.toBundle(args.bundle);
        assertTrue(MMessageActV2.send(app, args));
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }
}
