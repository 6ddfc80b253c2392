/*
 * Shows the characters of one chapter, or of one radical group when isBushou is set, one at a time
 * starting from curIndex; the prev and next buttons step through them. Each character shown is
 * passed to HanziLog.selectDoneHanzi and played. Sound URLs come from a gameWithHanzis request
 * sent with the whole word list. Until it answers, characters show without sound; when it does,
 * the current character is played.
 */
package com.ixlevex.renzi;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.SoundPlayer;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.ServerDataDao;
import com.ixlevex.renzi.dao.db.HanziLog;
import com.ixlevex.renzi.dao.implement.ServerDataDaoImpl;
import com.ixlevex.renzi.model.renzi.RenziBase;
import com.ixlevex.renzi.model.renzi.RenziChapter;
import com.ixlevex.renzi.model.renzi.RenziChapterBushou;
import com.ixlevex.renzi.model.renzi.RenziRead;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * One character of a chapter (or radical) at a time, with its sound; each one shown is marked
 * learned.
 */
public class HanziChapterLearnActivity extends AppCompatActivity {

    /**
     * Set once in onCreate from the chapter or radical JSON; curIndex indexes into it.
     */
    private List<String> words;
    private int curIndex;
    /**
     * Maps a character to its sound URL; only loadSounds' response fills it.
     */
    private Map<String, String> sounds = new HashMap<>();
    private TextView hanziLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();
        setContentView(R.layout.hanzi_chapter_learn);

        String json = getIntent().getStringExtra("json");
        curIndex = getIntent().getIntExtra("curIndex", 0);
        TextView hnm_title = findViewById(R.id.hnm_title);
        if (getIntent().getBooleanExtra("isBushou", false)) {
            RenziChapterBushou bushou = JSON.parseObject(json, RenziChapterBushou.class);
            words = bushou.getWords();
            hnm_title.setText(bushou.getTitle2());
        } else {
            RenziChapter chapter = JSON.parseObject(json, RenziChapter.class);
            words = chapter.getWords();
            // The title puts the chapter's level into the chapter-number pattern.
            hnm_title.setText(String.format("第%s章", chapter.getLevel()));
        }

        hanziLabel = findViewById(R.id.hanziLabel);
        hanziLabel.setTypeface(Typeface.createFromAsset(getAssets(), "kaiti.ttf"));
        hanziLabel.setOnClickListener(view -> playHanzi());
        ((Button) findViewById(R.id.back_button)).setOnClickListener(view -> finish());
        ((Button) findViewById(R.id.prev_button)).setOnClickListener(view -> showHanzi(curIndex - 1));
        ((Button) findViewById(R.id.next_button)).setOnClickListener(view -> showHanzi(curIndex + 1));

        // This runs before the sounds load, so its playHanzi finds no URL yet; loadSounds plays
        // the current character again once the map is filled.
        showHanzi(curIndex);
        loadSounds();
    }

    /**
     * The prev and next buttons are hidden at the ends, which keeps the index inside the list:
     * with 5 words, index 0 hides prev and index 4 hides next.
     */
    private void showHanzi(int index) {
        curIndex = index;
        String hanzi = words.get(index);
        hanziLabel.setText(hanzi);
        findViewById(R.id.prev_button).setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.next_button).setVisibility(index < words.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        // Every display passes the character to HanziLog, including a revisit.
        HanziLog.selectDoneHanzi(hanzi);
        playHanzi();
    }

    private void playHanzi() {
        // A character with no URL, whether before loading or missing from the response, plays
        // nothing.
        String url = sounds.get(words.get(curIndex));
        if (url != null) {
            SoundPlayer.play(this, url, null);
        }
    }

    /**
     * The characters' sound URLs come with their game data (RenziRead words).
     */
    private void loadSounds() {
        new ServerDataDaoImpl().gameWithHanzis(this, JSON.toJSONString(words), new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                RenziRead read = JSON.parseObject(ServerDataDao.checkAndDecode(response.body().string()), RenziRead.class);
                new Handler(Looper.getMainLooper()).post(() -> {
                    // An empty or partial response leaves the map unchanged and plays nothing.
                    if (read == null || read.getData() == null || read.getData().getWords() == null) {
                        return;
                    }
                    for (RenziBase word : read.getData().getWords()) {
                        sounds.put(word.getHanzi(), word.getUrl());
                    }
                    // Plays the character that is current when the response arrives, which is not
                    // the first one if the user has already moved on.
                    playHanzi();
                });
            }

            @Override
            public void failed(IOException e) {
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(HanziChapterLearnActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundPlayer.stop(this, null);
    }
}
