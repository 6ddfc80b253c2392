/*
 * Builds server request URLs and sends them through the shared HttpClient instance, with each
 * result going to the MyCallback passed in. Most endpoints are relative paths joined to
 * baseServerUrl, and many of them add "?android=1" plus query parameters concatenated into the
 * URL. The payment and order methods post to absolute URLs on a separate host. Each POST body
 * begins as the map from para, which carries the device's appCookie, and some methods then add
 * their own fields.
 */
package com.ixlevex.renzi.dao.implement;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.DeviceInfo;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.ServerDataDao;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ServerDataDaoImpl implements ServerDataDao {

    /**
     * The base ends with "/" and none of the relative paths begins with one, so concatenating them
     * gives exactly one separator.
     */
    private final String baseServerUrl;
    private final String urlSetting;
    private final String urlIndex;
    private final String urlCode;
    private final String urlUpload;
    private final String urlTranslate;
    private final String hanziChapters;
    private final String hanziSongs;
    private final String hanziStories;
    private final String hanziStoriesMix;
    private final String hanziStory;
    private final String hanziStoryGame;
    private final String hanziLevelGame;
    private final String hanziChapter;
    private final String hanziBushouList;
    private final String hanziRead;
    private final String hanzisGame;
    private final String huaweiPurchase;
    private final String hanziPinyin;
    private final String hanziPinyinList;
    private final String wxProducts;
    private final String urlSyncEbhsLog;

    /**
     * Every path set here is relative to baseServerUrl, and the pay and order methods build their
     * full URLs themselves.
     */
    public ServerDataDaoImpl() {
        this.baseServerUrl = "https://main.app.example/app/";
        this.urlSetting = "app/setting";
        this.urlIndex = "hanzi/index_android";
        this.urlCode = "app/code/sn/";
        this.urlUpload = "app/upload";
        this.urlTranslate = "app/translate/hnm_id/";
        this.hanziChapters = "hanzi/chapters";
        this.hanziSongs = "hanzi/songs";
        this.hanziStories = "hanzi/stories";
        this.hanziStoriesMix = "hanzi/stories_mix";
        this.hanziStory = "hanzi/story";
        this.hanziStoryGame = "hanzi/story_game";
        this.hanziLevelGame = "hanzi/level_game";
        this.hanziChapter = "hanzi/chapter";
        this.hanziBushouList = "hanzi/bushou_list";
        this.hanziRead = "hanzi/read";
        this.hanzisGame = "hanzi/zi_game";
        this.huaweiPurchase = "hanzi/huawei_purchase";
        this.hanziPinyin = "hanzi/pinyin_index2";
        this.hanziPinyinList = "hanzi/pinyin_list";
        this.wxProducts = "order/wx_products";
        this.urlSyncEbhsLog = "user/sync_log";
    }

    @Override
    public void setting(Context ctx, HttpClient.MyCallback myCallback) {
        HttpClient.getInstance(ctx).post(baseServerUrl + urlSetting,para(ctx), myCallback);
    }
    
    @Override
    public void wxPay(Context ctx, String app, String product, HttpClient.MyCallback myCallback) {
        HashMap<String, String> para = para(ctx);
        para.put("app", app);
        para.put("product", product);
        // Posts to a different host than baseServerUrl, with app and product added to the
        // appCookie body.
        HttpClient.getInstance(ctx).post("https://pay.app.example/app/wxpay/", para, myCallback);
    }

    @Override
    public void qrPay(Context ctx, String app, String product, HttpClient.MyCallback myCallback) {
        HashMap<String, String> para = para(ctx);
        para.put("app", app);
        para.put("product", product);
        HttpClient.getInstance(ctx).post("https://pay.app.example/app/qr_pay/", para, myCallback);
    }

    @Override
    public void wxOrder(Context ctx, String wx_order_id, HttpClient.MyCallback myCallback) {
        // The order id is appended to the path as is, without encoding.
        String url = "https://pay.app.example/app/order/" + wx_order_id;
        HashMap<String, String> para = para(ctx);
        HttpClient.getInstance(ctx).post(url, para, myCallback);
    }

    @Override
    public void products(Context ctx, HttpClient.MyCallback myCallback) {
        HttpClient.getInstance(ctx).post(baseServerUrl + wxProducts,para(ctx), myCallback);
    }

    @Override
    public void index(Context ctx, HttpClient.MyCallback myCallback) {
        HttpClient.getInstance(ctx).post(baseServerUrl + urlIndex,para(ctx), myCallback);
    }
    
    @Override
    public void useCode(String code, Context ctx, HttpClient.MyCallback myCallback) {
        // The code is appended to the path, for example "app/code/sn/" plus the code. The body
        // also carries app=1.
        String uri = urlCode + code;
        HashMap<String, String> para = para(ctx);
        para.put("app", "1");
        HttpClient.getInstance(ctx).post(baseServerUrl + uri,para, myCallback);

    }

    @Override
    public void translate(Integer id, Context ctx, HttpClient.MyCallback myCallback) {
        String uri = urlTranslate + id;
        HttpClient.getInstance(ctx).post(baseServerUrl + uri, para(ctx), myCallback);
    }

    @Override
    public void uploadSound(Context ctx, File file, HttpClient.MyCallback myCallback) {
        HttpClient.getInstance(ctx).upload(baseServerUrl + urlUpload, para(ctx), file, myCallback);
    }

    /**
     * post, upload and getUrl take a full URL instead of a path. getUrl sends no body, so it
     * carries no appCookie.
     */
    @Override
    public void post(Context ctx, String url, HttpClient.MyCallback myCallback) {
        HttpClient.getInstance(ctx).post(url, para(ctx), myCallback);
    }

    @Override
    public void upload(Context ctx, String url, File file, HttpClient.MyCallback myCallback) {
        HttpClient.getInstance(ctx).upload(url, para(ctx), file, myCallback);
    }

    @Override
    public void getUrl(Context ctx, String url, HttpClient.MyCallback myCallback) {
        HttpClient.getInstance(ctx).get(url, myCallback);
    }

    /**
     * Returns a new map on every call, so a method can add its own fields without changing what
     * other requests send.
     */
    private HashMap<String, String> para(Context ctx) {
        HashMap<String, String> para = new HashMap<>();
        String appCookie = DeviceInfo.info(ctx);
        para.put("appCookie", appCookie);
        return para;
    }

    @Override
    public void renzi_index(Context ctx, HttpClient.MyCallback myCallback) {
        // Uses the same path as index with "?android=1" added to it.
        HttpClient.getInstance(ctx).post(baseServerUrl + urlIndex + "?android=1", para(ctx), myCallback);
    }

    @Override
    public void huaweiBuy(Context ctx,
                          String purchaseData, String signature,
                          Boolean isSubscript,
                          HttpClient.MyCallback myCallback) {
        HashMap<String, String> para = para(ctx);
        para.put("inAppPurchaseData", purchaseData);
        para.put("InAppSignature", signature);
        // Concatenating a Boolean gives "true" or "false", or "null" when isSubscript is null. It
        // is sent under the key newPurchase.
        para.put("newPurchase", "" + isSubscript);
        HttpClient.getInstance(ctx).post(baseServerUrl + huaweiPurchase, para, myCallback);
    }

    @Override
    public void chapters(Context ctx, HttpClient.MyCallback myCallback) {
        HttpClient.getInstance(ctx).post(baseServerUrl + hanziChapters + "?android=1", para(ctx), myCallback);
    }

    @Override
    public void chapter(Context ctx, Integer level, HttpClient.MyCallback myCallback) {
        // For example, level 3 gives "hanzi/chapter?android=1&level=3".
        String path = hanziChapter + "?android=1&level=" + level;
        HttpClient.getInstance(ctx).post(baseServerUrl + path, para(ctx), myCallback);
    }

    @Override
    public void bushouList(Context ctx, HttpClient.MyCallback myCallback) {
        HttpClient.getInstance(ctx).post(baseServerUrl + hanziBushouList + "?android=1", para(ctx), myCallback);
    }

    @Override
    public void songs(Context ctx, HttpClient.MyCallback myCallback) {
        HttpClient.getInstance(ctx).post(baseServerUrl + hanziSongs + "?android=1", para(ctx), myCallback);
    }

    @Override
    public void song(Context ctx, Integer id, HttpClient.MyCallback myCallback) {

    }

    @Override
    public void stories(Context ctx, String storyType, HttpClient.MyCallback myCallback) {
        // "song" in any letter case maps to story_type=1. Every other value maps to 0, including
        // null, because "song".equalsIgnoreCase(null) is false.
        Integer song = 0;
        if ("song".equalsIgnoreCase(storyType)) {
            song = 1;
        }
        String path = hanziStories + "?android=1&";
        path += "story_type=" + song;
        HttpClient.getInstance(ctx).post(baseServerUrl + path, para(ctx), myCallback);
    }

    @Override
    public void storiesMix(Context ctx, int max_level, HttpClient.MyCallback myCallback) {
        String path = hanziStoriesMix + "?android=1&";
        path += "level=" + max_level;
        HttpClient.getInstance(ctx).post(baseServerUrl + path, para(ctx), myCallback);

    }

    @Override
    public void story(Context ctx, Integer id, String storyType, HttpClient.MyCallback myCallback) {
        // Unlike stories, this method passes storyType into the query unchanged instead of mapping
        // it to 0 or 1.
        String path = hanziStory + "?android=1&";
        path += "story_id=" + id;
        path += "&story_type=" + storyType;
        HttpClient.getInstance(ctx).post(baseServerUrl + path, para(ctx), myCallback);
    }

    @Override
    public void storyGame(Context ctx, Integer id, String storyType, HttpClient.MyCallback myCallback) {
        String path = hanziStoryGame + "?android=1&";
        path += "story_id=" + id;
        path += "&story_type=" + storyType;
        HttpClient.getInstance(ctx).post(baseServerUrl + path, para(ctx), myCallback);
    }

    @Override
    public void levelGame(Context ctx, Integer level, String type, String hanzi, HttpClient.MyCallback myCallback) {
        try {
            // Percent-encodes the characters as UTF-8 because they go into the query string, and
            // URLEncoder turns spaces into "+". UTF-8 is always supported, so the catch branch is
            // not reached in practice.
            hanzi = URLEncoder.encode(hanzi, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String path = hanziLevelGame + "?android=1&" + "level=" + level + "&type=" + type + "&hanzi=" + hanzi;
        HttpClient.getInstance(ctx).post(baseServerUrl + path, para(ctx), myCallback);
    }

    @Override
    public void pinyin(Context ctx, HttpClient.MyCallback myCallback) {
        HttpClient.getInstance(ctx).post(baseServerUrl + hanziPinyin + "?android=1", para(ctx), myCallback);
    }

    @Override
    public void pinyin_list(Context ctx, Integer pinyinId, HttpClient.MyCallback myCallback) {
        String path = hanziPinyinList + "?android=1&pinyin_id=" + pinyinId;
        HttpClient.getInstance(ctx).post(baseServerUrl + path, para(ctx), myCallback);
    }

    @Override
    public void word(Context ctx, Integer wordId, HttpClient.MyCallback myCallback) {
    }

    @Override
    public void book(Context ctx, Integer id, HttpClient.MyCallback myCallback) {
    }

    @Override
    public void books(Context ctx, HttpClient.MyCallback myCallback) {
    }

    @Override
    public void read(Context ctx, Integer level, String zi, HttpClient.MyCallback myCallback) {

        // For example, level 2 gives "hanzi/read?android=1&hanzi=" followed by zi and then
        // "&level=2".
        String uri = hanziRead + "?android=1&hanzi=" + zi + "&level=" + level;

        HttpClient.getInstance(ctx).post(baseServerUrl + uri, para(ctx), myCallback);
    }

    @Override
    public void gameWithHanzis(Context ctx, String hanzis, HttpClient.MyCallback myCallback) {
        HashMap<String, String> para = para(ctx);
        try {
            // The characters are percent-encoded before being placed in the body map under the key
            // hanzis.
            para.put("hanzis", URLEncoder.encode(hanzis, StandardCharsets.UTF_8.toString()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance(ctx).post(baseServerUrl + hanzisGame + "?android=1", para, myCallback);
    }

    public String request(String path) {

        return null;
    }

    @Override
    public void syncEbhsLog(Context ctx, Map<String, String> log, HttpClient.MyCallback myCallback) {
        HashMap<String, String> para = para(ctx);
        // fastjson turns the map into a JSON object string, which is then percent-encoded into the
        // log field. For example, {"a":"1"} becomes %7B%22a%22%3A%221%22%7D. If the encoding
        // threw, the log field would be left out and the post would still be sent.
        String json = JSON.toJSONString(log);

        try {
            String param = URLEncoder.encode(json, StandardCharsets.UTF_8.toString());
            para.put("log", param);
        } catch (UnsupportedEncodingException e) {
        }
        HttpClient.getInstance(ctx).post(baseServerUrl + urlSyncEbhsLog, para, myCallback);

    }
}
