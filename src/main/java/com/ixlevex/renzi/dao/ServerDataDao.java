/*
 * Declares the app's server requests; each takes a Context and reports through an
 * HttpClient.MyCallback. Its static helpers unwrap scrambled responses. checkAndDecode parses the
 * JSON envelope and, when data.data is present, passes it to decodeData. decodeData reorders the
 * payload's blocks using two numbers read from the ev field and hands the result to decodeMyCode
 * for two rounds of Base64 decoding. checkAndDecode then splices the decoded text back in as the
 * data field, beside code, msg and time.
 */
package com.ixlevex.renzi.dao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.model.server.DuduBase;
import com.ixlevex.renzi.model.server.DuduEncryptData;
import com.ixlevex.renzi.model.server.DuduEncryptResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ServerDataDao {
    void index(Context context, HttpClient.MyCallback callback);

    // 上传
    void upload(Context context, String token, File file, HttpClient.MyCallback callback);

    void getUrl(Context context, String file_id, HttpClient.MyCallback callback);

    void wxOrder(Context context, String productId, HttpClient.MyCallback callback);

    void wxPay(Context context, String productId, String orderId, HttpClient.MyCallback callback);

    void qrPay(Context context, String productId, String orderId, HttpClient.MyCallback callback);

    void useCode(String orderId, Context context, HttpClient.MyCallback callback);

    void renzi_index(Context context, HttpClient.MyCallback callback);

    void huaweiBuy(Context context, String orderId, String productId, Boolean result, HttpClient.MyCallback callback);

    void songs(Context context, HttpClient.MyCallback callback);
    void song(Context context, Integer storyId, HttpClient.MyCallback callback);

    // 故事课程
    void stories(Context context, String storyType, HttpClient.MyCallback callback);

    void storiesMix(Context context, int count, HttpClient.MyCallback callback);

    void story(Context context, Integer storyId, String imagePath, HttpClient.MyCallback callback);

    // 拼音课程
    void pinyin_list(Context context, Integer type, HttpClient.MyCallback callback);
    void word(Context context, Integer wordId, HttpClient.MyCallback callback);
    void uploadSound(Context context, File file, HttpClient.MyCallback callback);

    // 语文课程
    void books(Context context, HttpClient.MyCallback callback);

    void chapters(Context context, HttpClient.MyCallback callback);

    void chapter(Context context, Integer chapterId, HttpClient.MyCallback callback);

    void products(Context context, HttpClient.MyCallback callback);

    void syncEbhsLog(Context context, Map<String, String> params, HttpClient.MyCallback callback);

    void book(Context context, Integer bookId, HttpClient.MyCallback callback);

    void pinyin(Context context, HttpClient.MyCallback callback);

    void bushouList(Context context, HttpClient.MyCallback callback);

    void setting(Context context, HttpClient.MyCallback callback);

    // 游戏
    void gameWithHanzis(Context context, String typeHanzis, HttpClient.MyCallback callback);

    void levelGame(Context context, Integer level, String type, String hanzi, HttpClient.MyCallback callback);

    void storyGame(Context context, Integer storyId, String type, HttpClient.MyCallback callback);

    void translate(Integer storyId, Context context, HttpClient.MyCallback callback);

    //  读字
    void read(Context context, Integer limit, String type, HttpClient.MyCallback callback);

    // 通用
    void post(Context context, String postUrl, HttpClient.MyCallback callback);

    /**
     * Returns the input unchanged when there is no inner data or when any parsing or decoding step
     * throws, so callers receive either the original text or the rebuilt JSON.
     */
    static String checkAndDecode(String oldStr) {
        try {
            DuduEncryptResponse response = JSON.parseObject(oldStr, DuduEncryptResponse.class);
            if (response.getData() != null && response.getData().getData() != null) {
                String newData = decodeData(response.getData());
                DuduBase base = new DuduBase();
                base.setCode(response.getCode());
                base.setMsg(response.getMsg());
                base.setTime(response.getTime());

                // Dropping the leading brace of the serialized envelope lets the decoded text go
                // first: {"code":0,"msg":"ok"} becomes "code":0,"msg":"ok"} and the result is
                // {"data":<decoded>,"code":0,"msg":"ok"}. The decoded text goes in verbatim, so it
                // must itself be valid JSON.
                String part2 = JSON.toJSONString(base).substring(1);
                return "{\"data\":" + newData + "," + part2;
            }
        } catch (Exception e) {

        }
        return oldStr;
    }

    // 解密
    static String decodeData(DuduEncryptData data) {
        String hash = data.getData();
        String ev = data.getEv();
        // Characters 2-3 of ev give the block length and character 4 gives the column count. A
        // short ev or non-digit text throws here, and a zero makes a later modulo throw
        // ArithmeticException; checkAndDecode catches all of these.
        String l1Str = ev.substring(2, 4);
        String l2Str = ev.substring(4, 5);
        Integer l1Num = Integer.valueOf(l1Str);
        Integer l2Num = Integer.valueOf(l2Str);
        Map<String, String> keyMap = new HashMap<>();

        // The first l1Num characters of the payload are skipped before splitting.
        String realData = hash.substring(l1Num);
        List<String> lastNextList = new ArrayList<>();
        int nextIdx = l1Num;
        // The last block stays apart as a tail even when full. With block length 3, a 14-character
        // payload gives tmp 2: four blocks over characters 0-11 and a 2-character tail. A
        // 12-character payload gives tmp 3: three blocks over 0-8 and the tail 9-11.
        int tmp = realData.length() % l1Num;
        if (tmp == 0) {
            tmp = l1Num;
        }
        int totalLen = realData.length() - tmp;
        while (nextIdx <= totalLen) {
            // 截取长度
            lastNextList.add(realData.substring(nextIdx - l1Num, nextIdx));
            nextIdx += l1Num;
        }

        List<Integer> dataSize = new ArrayList<>();
        int totalLeftSize = lastNextList.size();
        // Blocks are spread over l2Num columns, and the first baseNum columns get one extra: 7
        // blocks in 3 columns give sizes [3,2,2] and start indexes [0,3,5].
        int leftMax = (int) Math.ceil(totalLeftSize*1.0f/l2Num);
        int leftMin = (int) Math.floor(totalLeftSize*1.0f/l2Num);
        int baseNum = totalLeftSize % l2Num;
        for (int i = 0; i < l2Num; i++) {
            if (i < baseNum) {
                dataSize.add(leftMax);
            } else {
                dataSize.add(leftMin);
            }
        }
        List<Integer> startIndex = new ArrayList<>();
        startIndex.add(0);
        int sum = 0;
        for (int i = 0; i < l2Num-1; i++) {
            sum += dataSize.get(i);
            startIndex.add(sum);
        }

        StringBuilder builder = new StringBuilder();
        int clengthMax = leftMax;
        // Reads the columns row by row and skips rows that a shorter column lacks: sizes [3,2,2]
        // emit blocks 0,3,5,1,4,6,2, after which the tail is appended unchanged.
        for (int row = 0; row < clengthMax; row++) {
            for (int col = 0; col < l2Num; col++) {
                if (col >= l2Num) {
                    col = col % l2Num;
                }
                int index = startIndex.get(col);
                int newIndx = index+row;
                if (row < dataSize.get(col) && newIndx < lastNextList.size()) {
                    builder.append(lastNextList.get(newIndx));
                }
            }
        }
        builder.append(realData.substring(totalLen, totalLen + tmp));
        return decodeMyCode(builder.toString());
    }

    /**
     * Decodes Base64 twice, with java.util.Base64 from API 26 (O) up and android.util.Base64
     * below. The first result becomes a String in the platform default charset, so it must itself
     * be Base64 text. Malformed input throws IllegalArgumentException, which checkAndDecode
     * catches.
     */
    static String decodeMyCode(String cypherData) {
        // 两次base64解码
        byte[] obs = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            obs = Base64.getDecoder().decode(cypherData);
        } else {
            obs = android.util.Base64.decode(cypherData, android.util.Base64.DEFAULT);
        }
        String s1 = new String(obs);
        byte[] obs2 = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            obs2 = Base64.getDecoder().decode(s1);
        } else {
            obs2 = android.util.Base64.decode(s1, android.util.Base64.DEFAULT);
        }
        String code = new String(obs2);
        return code;
    }
}
