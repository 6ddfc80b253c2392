/*
 * Runs a paged quiz built from a JSON body in the launching intent, with one page per quiz entry
 * and a closing page after them. onCreate reads the extras. parseAssertData fills viewData, and
 * prepareQuizData draws the choice indexes in quiz and the shuffled letters in wordsList.
 * initViews then builds the pages and a ViewPager whose page selection drives actionForPosition.
 * Each page change and answer refills playList, and playSounds plays it one clip at a time, each
 * completion calling it again. The flags soundCompleteAutoNext and waitForClear decide what
 * happens when the list runs out, and level picks layouts, prompts and click handlers.
 */
package com.ixlevex.renzi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.CacheManager;
import com.ixlevex.renzi.common.HQConst;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.common.QuizUtil;
import com.ixlevex.renzi.common.download.DownloadInfo;
import com.ixlevex.renzi.common.download.DownloadManager;
import com.ixlevex.renzi.common.download.DownloadResponseHandler;
import com.ixlevex.renzi.model.quiz.QuizData;
import com.ixlevex.renzi.model.quiz.QuizEntry;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BookQuizActivity extends AppCompatActivity {
    /**
     * Entries parsed from quizBody; page i shows viewData[i], and the page index equal to
     * viewData.size() is the closing page.
     */
    protected List<QuizEntry> viewData;
    /**
     * One inflated view per entry plus the closing view last, so it is always one longer than
     * viewData; the pager reuses these same views rather than inflating new ones.
     */
    protected List<View> viewList;
    protected ViewPager viewPager;
    protected PagerAdapter pagerAdapter;
    protected MediaPlayer mp;
    /**
     * Clip names played in order by playSounds; playListPosition is the index of the next clip,
     * advanced by one each time a clip starts.
     */
    protected List<String> playList;
    protected int playListPosition;

    protected boolean isEmbed = false;
    protected int level = 0;
    protected String baseImgUrl;
    public String getBaseImgUrl() {
        return baseImgUrl;
    }

    protected String baseAudioUrl;
    public String getBaseAudioUrl() { return baseAudioUrl; }

    protected String quizBody, bgColor;
    /**
     * Set by a right answer. While it is true every click handler returns early, and when the
     * playlist runs out playSounds clears it and moves to the next page.
     */
    protected boolean soundCompleteAutoNext = false;
    /**
     * Set by soundForPage at level 3 so the full word stays on screen while the prompt plays; when
     * the playlist ends, playSounds calls clearToInput, which resets it.
     */
    protected boolean waitForClear = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }

        setContentView(R.layout.book_quiz);

        viewPager = findViewById(R.id.quiz_viewpager);
        viewPager.setBackgroundColor(Color.WHITE);

        Intent intent = getIntent();
        isEmbed = intent.getBooleanExtra("isEmbed", false);
        // A missing extra gives level 1, not the field's initial 0.
        level = intent.getIntExtra("level", 1);
        baseAudioUrl = intent.getStringExtra("baseAudioUrl");
        baseImgUrl = intent.getStringExtra("baseImgUrl");
        quizBody = intent.getStringExtra("quizBody");

        // Level buttons exist only in embedded mode; otherwise the level from the intent stays
        // fixed.
        if(!isEmbed){
            findViewById(R.id.top_buttons).setVisibility(View.GONE);
        } else {
            Button btn1 = findViewById(R.id.button1);
            Button btn2 = findViewById(R.id.button2);
            Button btn3 = findViewById(R.id.button3);
            btn1.setOnClickListener(topBtnClicked);
            btn2.setOnClickListener(topBtnClicked);
            btn3.setOnClickListener(topBtnClicked);
        }

        Button backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(v -> BookQuizActivity.this.finish());

        HQUtil.initImg(this);
        parseAssertData();
        // A failed parse has already finished the screen.
        if (isFinishing()) return;
        initViews();
    }

    private void initViews() {
        setViewDataList();

        // Setting the adapter does not report the first page to onPageSelected, so page 0's sound
        // and text are started by hand; at level 3 this writes into page 0's view before the pager
        // attaches it.
        actionForPosition(0);
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the page's own view, which after a level switch is no longer in
                // viewList.
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return viewForPosition(container, position);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes notifyDataSetChanged in setViewDataList drop and
                // re-instantiate every page, which is how a level switch puts the newly inflated
                // views on screen.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                actionForPosition(position);
            }

            @Override
            public void onPageScrolled(int positon, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Stops the current clip and plays the answer feedback already placed in playList; a right
     * answer sets soundCompleteAutoNext, so when the list ends playSounds turns the page.
     */
    protected void tipAndGoNext(boolean isRight) {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }

            mp.reset();
            mp.release();
            mp = null;
        }

        soundCompleteAutoNext = isRight;

        playSounds();
    }

    protected void goToNextPage() {
        // The closing page has index viewData.size(), so with 5 entries pages 0 to 4 advance and
        // page 5 stays put.
        if(viewPager.getCurrentItem() < viewData.size()){
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Called for each newly selected page. The closing page plays only the success clip, and an
     * entry page gets its level's prompt from soundForPage.
     */
    protected void actionForPosition(int position) {
        View rootView = viewList.get(position);

        if (position >= viewData.size()) {
            playList = new ArrayList<>();
            playList.add("@success_sound.mp3");
            playListPosition = 0;
            playSounds();

            return;
        }

        QuizEntry entry = viewData.get(position);

        soundForPage(entry);

        // Only level 3 prepares text here: the whole English title is shown first, and
        // clearToInput replaces it with the input form once the prompt ends.
        if (level == 0) {
        } else if (level == 1) {
        } else if (level == 2) {

        } else if (level == 3) {
            TextView quizTv = rootView.findViewById(R.id.quiz_text_view);
            quizTv.setText(entry.getTitle().getEn());
            quizTv.setTextColor(Color.BLACK);
        }
    }

    /**
     * Resets the current page's text to QuizUtil.displayWord of the title, the empty form the
     * letter buttons fill; it does nothing on the closing page.
     */
    protected void clearToInput() {
        waitForClear = false;

        View rootView = viewList.get(viewPager.getCurrentItem());
        int position = viewPager.getCurrentItem();

        if (position >= viewData.size()) {
            return;
        }

        QuizEntry entry = viewData.get(position);

        TextView quizTv = rootView.findViewById(R.id.quiz_text_view);
        quizTv.setText(QuizUtil.displayWord(entry.getTitle().getEn()));
        quizTv.setTextColor(Color.BLACK);
    }

    protected List<List<String>> wordsList;

    /**
     * Adds the prepared view for this page to the pager and lays it out for the current level; the
     * closing page only gets added.
     */
    protected View viewForPosition(ViewGroup container, int position) {
        View rootView = viewList.get(position);

        container.addView(rootView);

        if (position >= viewData.size()) {
            return rootView;
        }

        QuizEntry entry = viewData.get(position);

        // The four choice entries for this page, in the order of quiz[position]; the level 1 to 3
        // layouts get them together with the page's own entry.
        List<QuizEntry> qes = new ArrayList<>();
        Integer[] rs = quiz[position];
        for (int i = 0; i < rs.length; i++) {
            qes.add(viewData.get(rs[i]));
        }

        if (level == 0) {
            QuizUtil.layoutPage(container, position, this, rootView, entry);

            rootView.setOnClickListener(v -> {
                // Tapping a page replays the current playList from index 1, skipping its first
                // clip, which is the flip sound in the lists soundForPage builds.
                playListPosition = 1;
                playSounds();
            });
        } else if (level == 1) {
            QuizUtil.layoutLevel1(container, position, this, rootView, entry, qes, level1Clicked);

            rootView.setOnClickListener(v -> {
                playListPosition = 1;
                playSounds();
            });
        } else if (level == 2) {
            QuizUtil.layoutLevel2(container, position, this, rootView, entry, qes, level2Clicked);

            rootView.setOnClickListener(v -> {
                playListPosition = 1;
                playSounds();
            });
        } else if (level == 3) {
            QuizUtil.layoutLevel3(wordsList.get(position), this, rootView, entry, qes, level3AlphaClicked, level3ClearClicked);

            rootView.setOnClickListener(v -> {
                playListPosition = 1;
                playSounds();
            });
        }

        return rootView;
    }

    /**
     * Builds the prompt playlist for a page by level after releasing any player. Levels 0, 1 and 3
     * start from entry.audioList with the flip and prompt clips put in front, while level 2 plays
     * only the flip and question clips.
     */
    protected void soundForPage(QuizEntry entry) {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }

            mp.reset();
            mp.release();
            mp = null;
        }

        playList = null;

        if (level == 0) {
            playList = entry.audioList();
            playList.add(0, "@flip.mp3");
        } else if (level == 1) {
            playList = entry.audioList();
            playList.add(0, "@which_one_is.mp3");
            playList.add(0, "@flip.mp3");
        } else if (level == 2) {
            playList = new ArrayList<>();
            playList.add("@flip.mp3");
            playList.add("@what_is_it.mp3");
        } else if (level == 3) {
            playList = entry.audioList();
            playList.add(0, "@spell_the_word.mp3");
            playList.add(0, "@flip.mp3");

            waitForClear = true;
        }

        // Playback starts 500 ms later from the first clip; for a level outside 0 to 3 playList
        // stays null and playSounds returns at once.
        playListPosition = 0;

        new Handler().postDelayed(this::playSounds, 500);
    }

    /**
     * Inflates one view per entry for the current mode and level, then the closing view.
     */
    protected void setViewDataList() {
        LayoutInflater inflater = getLayoutInflater();
        viewList = new ArrayList<>();

        for (int i = 0; i < viewData.size(); i++) {
            View view = null;

            if (isEmbed) {
                // In embedded mode level 1 and 2 get their own layouts, and every other level, 0
                // included, uses the level 3 layout.
                if (level == 1)
                    view = inflater.inflate(R.layout.book_quiz_l1, null);
                else if (level == 2)
                    view = inflater.inflate(R.layout.book_quiz_l2, null);
                else
                    view = inflater.inflate(R.layout.book_quiz_l3, null);
            } else {
                view = inflater.inflate(R.layout.book_quiz_card, null);
            }

            viewList.add(view);
        }

        View endView = inflater.inflate(R.layout.book_quiz_end, null);

        viewList.add(endView);

        // On the first build the adapter is not set yet, so nothing is notified.
        if (null != viewPager.getAdapter()) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    protected void topBtnClick(View view) {
        Button btn1 = findViewById(R.id.button1);
        Button btn2 = findViewById(R.id.button2);
        Button btn3 = findViewById(R.id.button3);

        if (view.getId() == btn1.getId()) {
            level = 1;
        } else if (view.getId() == btn2.getId()) {
            level = 2;
        } else if (view.getId() == btn3.getId()) {
            level = 3;
        }

        //按钮设置样式
        btn1.setBackgroundResource(level == 1 ? R.drawable.header_tabs_cur : R.drawable.header_tabs_other);
        btn2.setBackgroundResource(level == 2 ? R.drawable.header_tabs_cur : R.drawable.header_tabs_other);
        btn3.setBackgroundResource(level == 3 ? R.drawable.header_tabs_cur : R.drawable.header_tabs_other);

        // The views are rebuilt for the new level's layout and the pager resets to page 0.
        // viewData must hold at least one entry here. From another page, onPageSelected starts
        // page 0's sound, so it is started here only when the pager already shows page 0.
        setViewDataList();
        if (viewPager.getCurrentItem() == 0) soundForPage(viewData.get(0));
        viewPager.setCurrentItem(0);
    }

    // 控件点击事件
    protected View.OnClickListener topBtnClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while a right answer's feedback plays, so the level cannot change before the
            // page turns.
            if (soundCompleteAutoNext) return;

            topBtnClick(v);
        }
    };

    protected View.OnClickListener level1Clicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (soundCompleteAutoNext) return;

            // Maps the tapped view to a slot in quiz[page]; any other id gives slot 0. For example
            // imageView3 gives slot 2, and the answer is right only if quiz[page][2] equals the
            // page index.
            int index = 0;
            if (v.getId() == R.id.imageView2) {
                index = 1;
            } else if (v.getId() == R.id.imageView3) {
                index = 2;
            } else if (v.getId() == R.id.imageView4) {
                index = 3;
            }

            int objIdx = quiz[viewPager.getCurrentItem()][index];

            // The feedback list is played from its first clip: a praise or correction clip, then
            // the voice of the entry that was tapped.
            playListPosition = 0;
            if (viewPager.getCurrentItem() == objIdx) {
                v.setBackgroundResource(R.drawable.border_green);

                playList = new ArrayList<>();
                playList.add("@great_itis.mp3");
                playList.add(viewData.get(objIdx).getVoice().getEn());

                tipAndGoNext(true);
            } else {
                v.setBackgroundResource(R.drawable.border_red);

                playList = new ArrayList<>();
                playList.add("@o_itis.mp3");
                playList.add(viewData.get(objIdx).getVoice().getEn());

                tipAndGoNext(false);
            }
        }
    };

    /**
     * Same check as level1Clicked, with text views in place of image views.
     */
    protected View.OnClickListener level2Clicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (soundCompleteAutoNext) return;

            int index = 0;
            if (v.getId() == R.id.textView2) {
                index = 1;
            } else if (v.getId() == R.id.textView3) {
                index = 2;
            } else if (v.getId() == R.id.textView4) {
                index = 3;
            }

            int objIdx = quiz[viewPager.getCurrentItem()][index];

            playListPosition = 0;
            if (viewPager.getCurrentItem() == objIdx) {
                v.setBackgroundResource(R.drawable.border_green);

                playList = new ArrayList<>();
                playList.add("@great_itis.mp3");
                playList.add(viewData.get(objIdx).getVoice().getEn());

                tipAndGoNext(true);
            } else {
                v.setBackgroundResource(R.drawable.border_red);

                playList = new ArrayList<>();
                playList.add("@o_itis.mp3");
                playList.add(viewData.get(objIdx).getVoice().getEn());

                tipAndGoNext(false);
            }
        }
    };

    protected View.OnClickListener level3ClearClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (soundCompleteAutoNext) return;

            clearToInput();
        }
    };

    /**
     * Each letter tap plays that letter and appends it. Once QuizUtil.displayWordLength of the
     * shown text reaches the title length, more taps are ignored. A full match in any letter case
     * turns the text green and queues praise and the word's voice. A full-length mismatch turns it
     * red.
     */
    protected View.OnClickListener level3AlphaClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (soundCompleteAutoNext) return;

            QuizEntry entry = viewData.get(viewPager.getCurrentItem());
            String target = entry.getTitle().getEn();

            Button alpha = (Button) v;
            TextView inputTv = viewList.get(viewPager.getCurrentItem()).findViewById(R.id.quiz_text_view);

            if (QuizUtil.displayWordLength(inputTv.getText().toString()) >= target.length())
                return;

            playList = new ArrayList<>();
            playListPosition = 0;
            playList.add(alpha.getText().toString());

            String cur = QuizUtil.appendWord(inputTv.getText().toString(), alpha.getText().toString());
            inputTv.setText(cur);

            if (cur.equalsIgnoreCase(target)) {
                inputTv.setTextColor(Color.GREEN);

                playList.add("@great_itis.mp3");
                playList.add(entry.getVoice().getEn());

                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.stop();
                    }

                    mp.reset();
                    mp.release();
                    mp = null;
                }

                // Locks clicks until the queued clips end, when playSounds turns the page.
                soundCompleteAutoNext = true;
            } else if(QuizUtil.displayWordLength(cur) == target.length()){
                // 显示错误
                inputTv.setTextColor(Color.RED);
            }

            playSounds();
        }
    };

    /**
     * The text before the first "/" picks the action: "open_card" and "open_card_quiz" do nothing
     * here, and any other path that contains "://" is opened with ACTION_VIEW.
     */
    protected void openUrl(String path) {
        String controller = path.split("/")[0];
        if ("open_card".equalsIgnoreCase(controller) || "open_card_quiz".equalsIgnoreCase(controller)) {
        } else if (path.contains("://")) {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(path));
            startActivity(it);
        }
    }

    /**
     * Plays playList[playListPosition] and moves the position on; each clip's completion calls
     * this again, so one call plays the rest of the list. When the list is null or used up it runs
     * the pending steps: the page turn after a right answer, then the level 3 clear.
     */
    protected void playSounds() {
        if (playList == null || playList.size() <= playListPosition) {
            if (soundCompleteAutoNext) {
                soundCompleteAutoNext = false;

                goToNextPage();
            }

            if (level == 3 && waitForClear) {
                clearToInput();
            }

            return;
        }

        String voice = playList.get(playListPosition++);

        try {
            // An asset path for the clip, or null, in which case the clip is read from
            // baseAudioUrl plus its name through the cache.
            String ast = HQConst.fileForSound(voice);

            // The finished or still playing player is released, so its completion cannot also
            // advance this playlist.
            if (mp != null) {
                mp.release();
            }
            mp = new MediaPlayer();

            if (ast == null) {// 资源中没有的语音先查缓存，再去下载
                // The cache file is keyed by the full URL, so a clip downloaded once is read from
                // disk the next time.
                String fullUrl = baseAudioUrl + voice;
                String cachedFile = CacheManager.cachePath(this, fullUrl);

                if (!(new File(cachedFile).isFile())) {
                    // Playback continues in onFinish, so this path returns early. A failed
                    // download skips to the next clip. Once a pause or a newer clip has replaced
                    // this player, the download is dropped.
                    MediaPlayer player = mp;
                    DownloadManager.getInstance(this).download(fullUrl, cachedFile, new DownloadResponseHandler() {
                        @Override
                        public void onFinish(File file) {
                            if (player != mp) return;
                            try {
                                mp.setDataSource(file.getPath());
                                mp.prepare();
                                mp.setOnCompletionListener(mediaPlayer -> playSounds());
                                mp.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                                playSounds();
                            }
                        }

                        @Override
                        public void onProgress(long currentBytes, long totalBytes) {

                        }

                        @Override
                        public void onFailure(String error_msg) {
                            if (player == mp) playSounds();
                        }

                        @Override
                        public void onPause(DownloadInfo info) {

                        }

                        @Override
                        public void onCancle(DownloadInfo info) {

                        }
                    });
                    return;
                } else {
                    mp.setDataSource(cachedFile);
                }
            } else {
                // The asset descriptor can point into a larger file, so the start offset and
                // length pick out the clip; it is closed once setDataSource has returned.
                AssetManager assetManager = getAssets();
                AssetFileDescriptor afd = assetManager.openFd(ast);
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }

            mp.prepare();
            // Chains to the next clip in playList when this one ends.
            mp.setOnCompletionListener(mediaPlayer -> playSounds());
            mp.start();
        } catch (IOException e) {
            // A clip that fails to load is skipped, so the playlist and its pending steps go on.
            e.printStackTrace();
            playSounds();
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onResume() {
        // The screen is held in landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onResume();

        // A right answer's playlist cut short by onPause goes on with its next clip, so the page
        // still advances and the click lock is released.
        if (soundCompleteAutoNext) playSounds();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int or = this.getResources().getConfiguration().orientation;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The player is released on pause so audio does not go on in the background. mp is left
        // null, and the next playSounds makes a new one (onResume calls it for a pending
        // auto-advance).
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }

            mp.reset();
            mp.release();
            mp = null;
        }
    }

    /**
     * Per page, four indexes into viewData that give the choices for levels 1 and 2; the page is
     * answered right when the chosen index equals the page's own index.
     */
    protected Integer[][] quiz;

    protected void parseAssertData() {
        try {
            // Any parse failure is caught here, so prepareQuizData is only reached after viewData
            // is set. A failure shows a toast and finishes the screen.
            QuizData quizData = JSON.parseObject(quizBody, QuizData.class);

            viewData = quizData.getData();

            MobclickAgent.onEvent(this, "book");

            prepareQuizData();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "题目数据错误", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    // 每一关都是随机选择的，每次都不一样
    protected void prepareQuizData() {
        // wordsList.get(i) holds the letter buttons for page i, read by viewForPosition at level
        // 3.
        wordsList = new ArrayList<>(viewData.size());

        quiz = new Integer[viewData.size()][4];
        for (int qi = 0; qi < viewData.size(); qi++) {
            // The arguments are 4, the entry count and the page index.
            quiz[qi] = HQUtil.getRandomArray(4, viewData.size(), qi);

            // Letters to offer for the title, built by QuizUtil with 8 passed as its count.
            List<String> words = QuizUtil.wordsForInmput(viewData.get(qi).getTitle().getEn(), 8);

            List<String> resultList = new ArrayList<>();
            // Moves a random remaining item to resultList until none are left, so [a, b, c] ends
            // as a random order of the same three items.
            while (words.size() > 0) {
                int index = new Random().nextInt(words.size());
                resultList.add(words.get(index));
                words.remove(index);
            }

            wordsList.add(resultList);
        }

        System.out.println(wordsList);
    }
}
