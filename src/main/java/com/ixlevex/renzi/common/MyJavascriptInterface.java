/*
 * Bridge object whose @JavascriptInterface methods page script in a WebView can call. hanziMap
 * keeps a mistake count per character across calls: hanziMistake increments it, hanziCorrect only
 * ensures an entry, and hanziDone logs the round as correct (1) only when the count is zero, then
 * drops the entry. The play methods hand a file or URL to SoundPlayer.
 */
package com.ixlevex.renzi.common;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.ixlevex.renzi.dao.db.EbbinghausLine;
import com.ixlevex.renzi.dao.db.EbbinghausLog;
import com.ixlevex.renzi.dao.db.HanziLog;

import java.util.HashMap;
import java.util.Map;

public class MyJavascriptInterface {
    private Context context;
    private Map<String,Integer> hanziMap = new HashMap<>();
    public MyJavascriptInterface(Context context){
        this.context = context;
    }
    @JavascriptInterface
    public void hanziMistake(String hanzi){
        if(hanziMap.get(hanzi) == null){
            hanziMap.put(hanzi,0);
        }
        // Two mistakes on the same character before hanziDone leave a count of 2, so the round is
        // logged with 0.
        hanziMap.put(hanzi,hanziMap.get(hanzi) + 1);
    }
    @JavascriptInterface
    public void hanziCorrect(String hanzi){
        if(hanziMap.get(hanzi) == null){
            hanziMap.put(hanzi,0);
        }
    }
    @JavascriptInterface
    public void hanziDone(String hanzi){
        HanziLog.bishunDoneHanzi(hanzi);
        boolean correct = true;
        // The count is cleared once the round is logged, so the next round starts without mistakes.
        if(hanziMap.get(hanzi) == null || hanziMap.get(hanzi) == 0){
            correct = true;
        }else{
            correct = false;
        }
        EbbinghausLog.logLine(context, EbbinghausLine.EbbinghausLineBishun,0L,hanzi,"","",correct?1:0);
        hanziMap.remove(hanzi);
    }
    @JavascriptInterface
    public void playFile(String file){
        SoundPlayer.play(context,file,null);
    }
    @JavascriptInterface
    public void playUrl(String url){
        SoundPlayer.play(context,url,null);
    }
}
