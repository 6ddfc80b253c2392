/*
 * Runs a hanzi story test screen: it loads a book from the server by hanzi list, by level or by
 * story id, parses the reply into a RenziRead and hands its pages and words to the base class
 * through data, words and preDownloadBook. A segment control sets the mode flags (testType,
 * soundTest, gameMode, autoPlay, recorderMode) and then rebuilds the pages with initBookView. The
 * play button either stops sound or starts the current page's sound or tips. The SoundControll
 * callbacks keep the playing flag and the button image in step with SoundPlayer.
 */
package com.ixlevex.renzi;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.SoundControll;
import com.ixlevex.renzi.common.SoundPlayer;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.ServerDataDao;
import com.ixlevex.renzi.dao.implement.ServerDataDaoImpl;
import com.ixlevex.renzi.model.renzi.RenziBase;
import com.ixlevex.renzi.model.renzi.RenziRead;
import com.ixlevex.renzi.model.renzi.RenziStoryPage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

public class HanziStoryGameActivity extends HanziRecorderActivity implements SoundControll {

    /**
     * Set true only by soundSarted and false on stop or end, so the play button's click can tell
     * whether to stop sound or start it.
     */
    private boolean playing;
    /**
     * Set true only by segment 1 outside word mode; updatePlayRecord then plays each page's sound
     * as soon as the page is shown.
     */
    private boolean autoPlay;
    private Button playBtn;
    private List<RenziStoryPage> sortedPages;

    private String storyType;
    private int storyId;
    private String levelType;

    //****************************************************************************************
    // ACTIVITY METHODS                                                                      *
    //****************************************************************************************

    @Override
    protected void initLayout() {
        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }

        setContentView(R.layout.story_game);

        playBtn = findViewById(R.id.play_button);
        playBtn.setOnClickListener(v -> {
            if (playing) {
                SoundPlayer.stop(HanziStoryGameActivity.this, HanziStoryGameActivity.this);
                playing = false;
            } else {
                if (soundTest) {
                    viewList.get(viewPager.getCurrentItem()).playTips();
                } else {
                    if (testType == 0 || autoPlay) {
                        String soundPage = data.getPages().get(viewPager.getCurrentItem()).getPageSound();
                        if (soundPage != null && !soundPage.startsWith("https://")) {
                            soundPage = data.getPrefix() + soundPage;
                        }
                        // A missing or empty page sound plays nothing and leaves the button state
                        // as it was.
                        if (soundPage != null && soundPage.length() > 0) {
                            SoundPlayer.play(HanziStoryGameActivity.this, soundPage, HanziStoryGameActivity.this);
                        }
                    } else {
                        viewList.get(viewPager.getCurrentItem()).playTips();
                    }
                }
            }
        });

        // Stays hidden until updatePlayRecord finds a page sound or a sound callback shows it.
        playBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        testLevel = 1;
        // -1 marks a missing extra, so the stored level from DuduConfig is used instead.
        level = getIntent().getIntExtra("level", -1);
        if (level == -1) {
            level = DuduConfig.getLevel(this);
        }
        mSegmentMode.setVisibility(View.INVISIBLE);
        storyType = getIntent().getStringExtra("storyType");
        levelType = getIntent().getStringExtra("levelType");
        storyId = getIntent().getIntExtra("storyId", 0);

        mSegmentHorzontal.setText("阅读", "磨耳朵", "找字", "填空");
        if ("word".equalsIgnoreCase(levelType)) {
            // Word levels show only two segments, so there index 1 means 填空 and is remapped below.
            mSegmentHorzontal.setText("阅读", "填空");
        }
        mSegmentHorzontal.setOnSegmentControlClickListener(index -> {
            //testType id: 0、阅读；1、磨耳朵；2、找字；3、填空
            testType = index;

            // The shared defaults are reset on every click so that flags from the previous mode do
            // not leak into the branch chosen below.
            autoPlay = false;
            hideTestLevel = true;
            recorderMode = false;
            if (index == 0) { //0，阅读
                soundTest = false;
                gameMode = false;
                hideTestLevel = false;
                recorderMode = true;
            } else if (index == 1) {//1、磨耳朵
                soundTest = false;
                gameMode = false;
                autoPlay = true;
                if ("word".equalsIgnoreCase(levelType)) {
                    // In word mode the second segment is fill-in, so testType becomes 3 and code
                    // that checks testType sees the real mode rather than the segment index.
                    testType = 3;  // 填空
                    soundTest = false;
                    gameMode = true;
                    autoPlay = false;
                }
            } else if (index == 2) {//2、找字
                soundTest = true;
                gameMode = false;
            } else if (index == 3) {//3、填空
                soundTest = false;
                gameMode = true;
            }

            // Rebuilds the book views so the new flags take effect on the pages.
            initBookView();
            Log.i("T", "onSegmentControlClick: index = " + index);
        });
    }

    @Override
    protected void loadBooks() {
        // Source priority: a hanzi list first, then a level type, and only otherwise the story id
        // and type.
        if(hanziList!=null){
            loadHanziGame();
        }else if(levelType!=null){
            loadLevelGame();
        }else{
            progressDialog = ProgressDialog.show(this, "", "正在加载...");
            ServerDataDaoImpl sdd = new ServerDataDaoImpl();
            sdd.storyGame(this, storyId, storyType, new HttpClient.MyCallback() {
                @Override
                public void success(Response response) throws IOException {
                    // The body is checked and decoded before JSON parsing on the HTTP callback
                    // thread. indexOK is posted to the main looper because it touches the progress
                    // dialog and the views.
                    RenziRead rd = JSON.parseObject(
                            ServerDataDao.checkAndDecode(response.body().string()), RenziRead.class
                    );
                    new Handler(Looper.getMainLooper()).post(() -> indexOK(rd));
                }

                @Override
                public void failed(IOException e) {
                    // Toasts and dialogs must be handled on the main thread, so the failure UI is
                    // posted there; the log line runs on the callback thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        progressDialog.dismiss();
                        Toast.makeText(HanziStoryGameActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG)
                                .show();
                    });
                    Log.d("test", String.valueOf(e.getMessage()));
                }

            });
        }
    }

    private void loadHanziGame() {
        Log.d("test", hanziList);
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        ServerDataDaoImpl sdd = new ServerDataDaoImpl();
        sdd.gameWithHanzis(this, hanziList, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                RenziRead rd = JSON.parseObject(
                        ServerDataDao.checkAndDecode(response.body().string()), RenziRead.class
                );
                new Handler(Looper.getMainLooper()).post(() -> indexOK(rd));
            }

            @Override
            public void failed(IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(HanziStoryGameActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG)
                            .show();
                });
                Log.d("test", String.valueOf(e.getMessage()));
            }

        });
    }

    private void loadLevelGame() {
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        ServerDataDaoImpl sdd = new ServerDataDaoImpl();
        sdd.levelGame(this, level, levelType, hanzi, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                RenziRead rd = JSON.parseObject(
                        ServerDataDao.checkAndDecode(response.body().string()), RenziRead.class
                );
                new Handler(Looper.getMainLooper()).post(() -> indexOK(rd));
            }

            @Override
            public void failed(IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(HanziStoryGameActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG)
                            .show();
                });
                Log.d("test", String.valueOf(e.getMessage()));
            }

        });
    }

    /**
     * Picks a subset of pages that covers the given words, starting with the words that appear on
     * the fewest pages. Example: with words {A,B}, a page p0 containing A and pages p1 and p2
     * containing B, A has count 1 and adds p0. B has count 2 and adds whichever of p1 or p2 comes
     * first, and the selection then reaches 2 pages, which equals the 2 words, so the search
     * stops.
     */
    private List<RenziStoryPage> sortedPart(List<RenziStoryPage> allPages, List<RenziBase> words) {
        List<RenziStoryPage> rt = new ArrayList<>();
        if (allPages == null || allPages.size() == 0) {
            return rt;
        }

        // Duplicate hanzi collapse here, and the size of this set caps how many pages are picked.
        Set<String> wordSet = new HashSet<>();
        for (RenziBase wd : words) {
            wordSet.add(wd.getHanzi());
        }
        // A shuffled copy is used, so allPages keeps its order and ties resolve differently on
        // each call. All indices below refer to this shuffled list.
        rt.addAll(allPages);
        Collections.shuffle(rt);

        Set<Integer> pageIndexs = new HashSet<>();
        Map<String, Integer> wordCounts = new HashMap<>();
        Map<String, Set<Integer>> wordPages = new HashMap<>();
        for (int i = 0; i < rt.size(); i++) {//统计
            // Keys that are not one of the words are skipped.
            for (String w : rt.get(i).getLevelData().keySet()) {
                if (wordSet.contains(w)) {
                    Integer count = wordCounts.get(w);
                    // A word seen for the first time starts at 1; each further page adds 1.
                    if (count == null) {
                        count = 0;
                    }
                    wordCounts.put(w, count + 1);
                    Set<Integer> pages = wordPages.get(w);
                    if (pages == null) {
                        pages = new HashSet<>();
                    }
                    pages.add(i);
                    wordPages.put(w, pages);
                } else {
                    continue;
                }
            }
        }

        outer:
        for (int count = 1; count <= 6; count++) {
            for (String w : wordCounts.keySet()) {
                // a word with another count waits for its own count
                if (wordCounts.get(w) != count) {
                    continue;
                }
                // Page indices come out in HashSet order, so which of a word's pages is taken
                // first is not list order.
                for (Integer pageIndex : wordPages.get(w)) {
                    // an already chosen page ends this word
                    if (pageIndexs.contains(pageIndex)) {
                        break;
                    }
                    pageIndexs.add(pageIndex);
                    // Stops once there are as many pages as distinct words.
                    if (pageIndexs.size() >= wordSet.size()) {
                        break outer;
                    }
                }
            }
        }
        List<RenziStoryPage> ps = new ArrayList<>();
        // The returned order follows pageIndexs iteration, not the shuffled order.
        for (Integer i : pageIndexs) {
            ps.add(rt.get(i));
        }
        return ps;
    }

    /**
     * Called on the main thread by each loader. It dismisses the dialog before the null check, so
     * a reply without data just leaves the screen empty.
     */
    final void indexOK(RenziRead rd) {
        Log.d("test", String.valueOf(rd));
        progressDialog.dismiss();
        if (null == rd || null == rd.getData()) return;

        l0 = rd.getData().getL0();
        if (levelType != null && levelType.equalsIgnoreCase("word")) {
            // Pages are trimmed only when hanzi equals ""; a null hanzi does not match and keeps
            // all pages.
            if("".equalsIgnoreCase(hanzi)) {
                l0.setPages(sortedPart(l0.getPages(), rd.getData().getWords()));
            }
        }
        // The book and word list must be set before preDownloadBook, which works from them.
        this.data = l0;
        this.words = rd.getData().getWords();
        preDownloadBook();
    }

    @Override
    protected void updatePlayRecord(int pagePosition) {
        super.updatePlayRecord(pagePosition);
        // Guards against a position past the last page, which would make get() throw.
        if (data.getPages().size() <= pagePosition) {
            return;
        }

        // In reading or listening mode, a page with sound shows the play button; only listening
        // mode also starts the sound here.
        if (testType == 0 || autoPlay) {
            String soundPage = data.getPages().get(pagePosition).getPageSound();
            if (soundPage != null && soundPage.length() > 0) {
                playBtn.setVisibility(View.VISIBLE);
                if (autoPlay) {
                    // Relative sound paths get the book prefix, as for the play button.
                    if (!soundPage.startsWith("https://")) {
                        soundPage = data.getPrefix() + soundPage;
                    }
                    SoundPlayer.play(HanziStoryGameActivity.this, soundPage, HanziStoryGameActivity.this);
                }
            }
        }
    }

    @Override
    public void soundStoped(boolean fromCaller) {
        // Playback ended or was stopped, so the button goes back to its play image and the next
        // click starts sound again.
        playBtn.setVisibility(View.VISIBLE);
        playBtn.setBackgroundResource(R.drawable.play_btn);
        playing = false;
    }

    @Override
    public void soundSarted() {
        // The pause image shows while sound plays, and playing makes the next click stop it.
        playBtn.setVisibility(View.VISIBLE);
        playBtn.setBackgroundResource(R.drawable.pause_btn);
        playing = true;
    }

    @Override
    public void soundNoneToPlay() {
        // With nothing to play, the button is hidden rather than left showing a state with no
        // sound behind it.
        playBtn.setVisibility(View.INVISIBLE);
        playing = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any page sound so it does not keep playing after the activity leaves the
        // foreground.
        SoundPlayer.stop(this, this);
    }
}
