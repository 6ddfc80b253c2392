/*
 * Loads one pinyin lesson from the server, downloads every sound it uses, then plays through the
 * chosen entry's rows one tile at a time. The path is onCreate, loadBooks, indexOK,
 * preDownloadBook, then progress and showData, which adds one button per entry and calls
 * showItems. showItems lays out the pinyin and word tiles, and startShow reveals one tile and
 * plays its sound. soundStoped waits 600 ms and calls startShow again, so the sequence moves
 * forward one sound at a time. The playing, shouldStop, showIndex and curIndex fields carry this
 * state between the calls, all on the UI thread.
 */
package com.ixlevex.renzi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.TextViewCompat;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.AutofitButton;
import com.ixlevex.renzi.common.DeviceInfo;
import com.ixlevex.renzi.common.DownloadProgress;
import com.ixlevex.renzi.common.DownloadQuiz;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.common.SoundControll;
import com.ixlevex.renzi.common.SoundPlayer;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.ServerDataDao;
import com.ixlevex.renzi.dao.implement.ServerDataDaoImpl;
import com.ixlevex.renzi.model.renzi.RenziPinyinDetail;
import com.ixlevex.renzi.model.renzi.RenziPinyinEntry;
import com.ixlevex.renzi.model.renzi.RenziPinyinRow;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Response;

public class PinyinDetailActivity extends AppCompatActivity implements DownloadProgress, SoundControll {
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       requestWindowFeature(Window.FEATURE_NO_TITLE);
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN);
       ActionBar ab = getSupportActionBar();
       if (ab != null) {
           ab.hide();
       }
        setContentView(R.layout.pinyin_detail);

        PinyinDetailActivity self = this;

        Button backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> {
            // Setting shouldStop makes the next soundStoped end the reveal sequence instead of
            // scheduling another startShow.
            self.shouldStop = true;
            finish();
        });


        mRingProgressBar = (RingProgressBar)findViewById(R.id.progress_bar);
        loadingTextView = (TextView)findViewById(R.id.loading_textView);

        HQUtil.initImg(this);

        Intent intent = getIntent();
        // Defaults to 0 when the launching intent carries no "pinyin_id" extra.
        int bookId = intent.getIntExtra("pinyin_id", 0);
        loadBooks(bookId);
    }



    private List<RenziPinyinEntry> bookItemList = new ArrayList<>();
    ProgressDialog progressDialog;

    private void loadBooks(Integer bookId) {
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        ServerDataDaoImpl serverDataDao = new ServerDataDaoImpl();
        PinyinDetailActivity self = this;
        serverDataDao.pinyin_list(this, bookId, new HttpClient.MyCallback() {
            @Override
            public void success(@NonNull Response response) throws IOException {
                // The body is read and parsed inside the callback, and only the parsed result is
                // handed to the UI thread.
                String txt = ServerDataDao.checkAndDecode(response.body().string());
                RenziPinyinDetail pinyinDetail = JSON.parseObject(txt, RenziPinyinDetail.class);
                // indexOK dismisses the dialog and touches views, so it is posted to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    self.indexOK(pinyinDetail);
                });
            }

            @Override
            public void failed(@NonNull IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The dialog is dismissed on failure too, otherwise it would stay on screen;
                    // the screen then stays empty.
                    progressDialog.dismiss();
                    Toast.makeText(self, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                });
                Log.d("test", String.valueOf(e.getMessage()));
            }
        });
    }


    Typeface typeface;
    Typeface typefaceHanzi;

    private void showData() {
        typeface = Typeface.createFromAsset(getAssets(), "chalkboard.ttf");
        typefaceHanzi = Typeface.createFromAsset(getAssets(), "kaiti.ttf");

        LinearLayout btnList = findViewById(R.id.btn_list);
        // Starting at entry 0 means the first entry plays as soon as the buttons are built.
        curIndex = 0;
        int btnId = 0;
        for (RenziPinyinEntry item: bookItemList){
            Button btn = new Button(this);
            btn.setText(item.getPinyin());
            btn.setTypeface(typeface);
            btn.setTextSize(14);
            btn.setAllCaps(false);
            PinyinDetailActivity self = this;
            // btnId changes on each pass, so the lambda captures this per-button copy; the third
            // button always selects entry 2.
            int _btnId = btnId;
            btn.setOnClickListener(b -> {
                self.curIndex = _btnId;
                self.showItems();
            });
            ++btnId;
            btnList.addView(btn);

        }

        showItems();
    }

    private TextView lastTextView;
    final void showItems() {
        // A new entry can't be laid out while a sequence runs, because soundStoped would keep
        // calling startShow on the old lists.
        if (playing) {
            shouldStop = true;

            {
                // Retries every 600 ms until soundStoped has seen shouldStop and cleared playing;
                // the retry is posted back to the UI thread through loadingTextView.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(600);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        loadingTextView.post(() -> {
                            showItems();
                        });
                    }
                }.start();
            }
            return;
        }
        RelativeLayout container = findViewById(R.id.container);
        // Clears the previous entry's tiles before the new ones are placed.
        container.removeAllViews();
        RenziPinyinEntry item = bookItemList.get(curIndex);
        // These two lists run in parallel: even indexes hold a row's pinyin tile and its sound,
        // and odd indexes hold its word tile and its sound.
        playViewList = new ArrayList<>();
        playSoundList = new ArrayList<>();

        DisplayMetrics dm = DeviceInfo.getScreenMetriics(this);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // The tiles use the middle 80% of the screen width, split into four columns. On a 1080 px
        // wide screen, baseX is 108, each column is 216 px, and each pinyin tile is 64 px tall.
        int baseX = (int)(screenWidth * 0.1f);
        int baseItemWidth = (int)(screenWidth * 0.8f / 4);
        int baseItemHeight = (int) (baseItemWidth*0.3f);

        int itemIndex = 0;
        for (RenziPinyinRow row : item.getList()) {
            AutofitButton pinyin = new AutofitButton(this);
            pinyin.setBackgroundColor(Color.argb(255, 255, 124, 141) );
            pinyin.setText(row.getPinyin());
            pinyin.setAllCaps(false);
            pinyin.setPadding(2, 2, 2, 2);
            pinyin.setTypeface(typeface);

            TextViewCompat.setAutoSizeTextTypeWithDefaults(pinyin,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(pinyin,
                    10, baseItemHeight * 100, 1, TypedValue.COMPLEX_UNIT_SP);
            // Tiles start invisible, and startShow reveals them in order.
            pinyin.setVisibility(View.INVISIBLE);

            // Row i goes in column i. On a 1080 px screen, row 2 starts at 108 + 432 = 540.
            int curBaseX = baseX + (baseItemWidth * itemIndex);

            // Tiles are 4 px narrower than their column, which leaves a gap between neighbours.
            int offset = 4;

            HQUtil.placeView(container, pinyin, curBaseX, 0, baseItemWidth - offset,
                    baseItemHeight - 1);
            playViewList.add(pinyin);
            // The URL is built the same way as in preDownloadBook, so it matches a URL that was
            // already downloaded.
            String soundPinyin = item.getBaseUrl() + row.getSoundPinyin();
            playSoundList.add(soundPinyin);

            AutofitButton word = new AutofitButton(this);
            word.setBackgroundColor(Color.WHITE);
            word.setText(row.getWord());
            TextViewCompat.setAutoSizeTextTypeWithDefaults(word,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(word,
                    baseItemHeight/5, baseItemHeight * 10, 1, TypedValue.COMPLEX_UNIT_SP);
            word.setTypeface(typefaceHanzi);
            word.setVisibility(View.INVISIBLE);
            word.setAllCaps(false);
            word.setPadding(4, 4, 4, 4);
            // The word tile sits right below the pinyin tile and is half a column-width tall (107
            // px for a 216 px column).
            HQUtil.placeView(container, word, curBaseX, 0 + baseItemHeight, baseItemWidth - offset,
                    baseItemWidth/2 - 1);

            playViewList.add(word);

            String soundWord = item.getBaseUrl() + row.getSoundWord();
            playSoundList.add(soundWord);

            ++itemIndex;
        }

        showIndex = 0;
        // playing must be set before startShow, because soundStoped only moves the sequence on
        // while it is true.
        playing = true;
        startShow();
    }

    /**
     * playing is true while the automatic reveal sequence runs. shouldStop asks soundStoped to end
     * that sequence, and soundStoped clears it. showIndex points to the next tile to reveal, and
     * curIndex is the selected entry.
     */
    private boolean playing;
    private int showIndex;
    private int curIndex;
    private List<TextView> playViewList;
    private List<String> playSoundList;
    private boolean shouldStop;

    final void startShow() {
        // Once every tile has been shown the sequence ends, and from then on tapping a tile
        // replays its sound.
        if ( showIndex >= playViewList.size() ) {
            playing = false;
            return;
        }
        TextView textView = playViewList.get(showIndex);
        textView.setVisibility(View.VISIBLE);
        String sound = playSoundList.get(showIndex);

        PinyinDetailActivity self = this;
        // Taps are ignored during the sequence. Afterwards a tap turns the tile red and is
        // remembered, so soundStoped can turn it black again.
        textView.setOnClickListener(v -> {
            if (self.playing)
                return;
            TextView tv = (TextView)v;
            tv.setTextColor(Color.RED);

            SoundPlayer.play(self, sound, self);
            self.lastTextView = tv;
        });

        SoundPlayer.play(this, sound, this);
        // The index moves forward only after playback starts, and the next tile waits for the
        // soundStoped callback.
        ++showIndex;
    }

    TextView loadingTextView;

    @Override
    public void soundNoneToPlay() {

    }

    @Override
    public void soundSarted() {

    }

    @Override
    public void soundStoped(boolean succ) {
        // When no sequence is running the sound came from a tile tap, so only that tile's colour
        // is reset.
        if (!playing) {
            if (lastTextView != null) {
                lastTextView.setTextColor(Color.BLACK);
            }
            return;
        }

        if (shouldStop) {
            playing = false;
            shouldStop = false;
            return;
        }

        {
            // succ is ignored, so a failed sound still moves on. After 600 ms the next step is
            // posted back to the UI thread.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(600);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    loadingTextView.post(() -> {
                        startShow();
                    });
                }
            }.start();
        }
    }

    final void indexOK(RenziPinyinDetail pinyinDetail) {
        Log.d("test", String.valueOf(pinyinDetail));

        // Dismissed before the null check, so the dialog closes even when no data comes back.
        progressDialog.dismiss();

        if (pinyinDetail == null || pinyinDetail.getData() == null)
            return;

        bookItemList = pinyinDetail.getData();

        preDownloadBook();
    }

    private void preDownloadBook(){
        mRingProgressBar.setVisibility(View.VISIBLE);
        // Starting at 1 makes the ring visible before any download finishes.
        mRingProgressBar.setProgress(1);

        // The set removes duplicate URLs, so a sound used by several rows is downloaded only once.
        Set<String> urls = new HashSet<>();
        for (RenziPinyinEntry item : bookItemList) {
            for (RenziPinyinRow row : item.getList()) {
                String pinyinSound = item.getBaseUrl() + row.getSoundPinyin();
                String wordSound = item.getBaseUrl() + row.getSoundWord();
                urls.add(pinyinSound);
                urls.add(wordSound);
            }
        }

        DownloadQuiz downloadQuiz = new DownloadQuiz();
        downloadQuiz.addTasks(urls);
        // The activity is passed as the progress listener, and its progress method decides when to
        // build the screen.
        downloadQuiz.start(this, this);
    }

    private RingProgressBar mRingProgressBar;

    @Override
    public void progress(int total, int succ, int fail) {
        // The ring shows whole percentages of successful downloads; with 40 files and 10 done it
        // shows 25.
        mRingProgressBar.setProgress(succ * 100 /total);
        if (succ == total) {
            mRingProgressBar.setVisibility(View.INVISIBLE);
            loadingTextView.setVisibility(View.INVISIBLE);
            showData();
        } else if (succ + fail == total) {
            mRingProgressBar.setVisibility(View.INVISIBLE);
            loadingTextView.setVisibility(View.INVISIBLE);
            Toast.makeText(this, "下载异常 " + succ, Toast.LENGTH_SHORT).show();
            showData();
        } else {
            mRingProgressBar.setVisibility(View.VISIBLE);
        }
    }
}
