/*
 * Shows a paged story of Chinese characters fetched from the server, and plays audio for whole
 * pages and for single characters. onCreate reads storyId and storyType from the intent and calls
 * loadBookData. Its callback parses the reply into pageData and viewData on the main thread, then
 * initBookView builds the ViewPager, and initPage lays out each page as a grid of one-character
 * cells. Page and character audio go through playUrl into SoundPlayer, whose start and stop
 * callbacks keep the playing flag and the play button icon in step. A second path posts a quiz
 * request, keeps the decoded reply in quizBody and starts DownloadQuiz; progress then uses
 * downloadNextAction to choose between opening BookQuizActivity and building the book view.
 */
package com.ixlevex.renzi;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.DeviceInfo;
import com.ixlevex.renzi.common.DownloadProgress;
import com.ixlevex.renzi.common.DownloadQuiz;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.common.SoundControll;
import com.ixlevex.renzi.common.SoundPlayer;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.ServerDataDao;
import com.ixlevex.renzi.dao.implement.ServerDataDaoImpl;
import com.ixlevex.renzi.model.page.PageQuiz;
import com.ixlevex.renzi.model.quiz.QuizData;
import com.ixlevex.renzi.model.quiz.QuizEntry;
import com.ixlevex.renzi.model.renzi.RenziStoryOne;
import com.ixlevex.renzi.model.renzi.RenziStoryPage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class HanziStoryActivity extends AppCompatActivity implements DownloadProgress, SoundControll {

    /**
     * Parsed server reply for the whole story; its getData() supplies the page list and the audio
     * prefix joined to each page sound. It stays null until loadBookData's callback sets it.
     */
    RenziStoryOne pageData;
    /**
     * Pages taken from pageData and indexed by ViewPager position; initBookView reads index 0, so
     * it expects at least one page.
     */
    List<RenziStoryPage> viewData;
    private List<View> viewList;      // view数组
    private ViewPager viewPager;    //对应的viewPager

    private Button playBtn;
    private TextView recordingView;
    /**
     * Current queue handed to SoundPlayer; playUrl replaces it with one entry keyed file, and the
     * play button replays it.
     */
    private List<Map<String, String>> playList;
    /**
     * Set by soundSarted and cleared by soundStoped and soundNoneToPlay; the play button reads it
     * to choose between stopping and replaying.
     */
    private boolean playing;
    /**
     * Maps each character to its audio file name for the page last selected, and playHanzi reads
     * it; it follows page selection, not the page being laid out.
     */
    private Map<String,String> soundData;
    /**
     * The cell currently shown in red, kept so the next tap can turn it back to black; it may sit
     * on another page.
     */
    private TextView lastTextPlaying;

    /**
     * Loaded once in onCreate from the assets and applied only to character cells, not to the
     * title row.
     */
    Typeface typeface;

    private int storyId;


    private String storyType;

    /**
     * Chooses what progress does once every download succeeds: 0 opens a level 0 quiz, 1 opens an
     * embedded level 1 quiz, and any other value builds the book view. preDownloadBook sets it to
     * 2.
     */
    private int downloadNextAction=0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActionBar actionBar;
        actionBar = getSupportActionBar();
        if(actionBar!=null)actionBar.hide();

        setContentView(R.layout.story_view);
        typeface = Typeface.createFromAsset(this.getAssets(),"kaiti.ttf");

        playBtn = findViewById(R.id.play_button);
        HanziStoryActivity _this = this;
        // The listener reads playing and playList at the moment of the tap, so it follows whatever
        // playUrl and the sound callbacks last set.
        playBtn.setOnClickListener(view -> {
            if(_this.playing){
                SoundPlayer.stop(_this,_this);
            }else{
                SoundPlayer.playList(_this,_this.playList,_this);
            }
        });
        // Stays hidden until SoundPlayer reports a start or a stop through the callbacks below.
        playBtn.setVisibility(View.INVISIBLE);
        viewPager = findViewById(R.id.viewpager);
        recordingView = findViewById(R.id.recording);
        recordingView.setVisibility(View.INVISIBLE);
        HQUtil.initImg(this);
        Intent intent = getIntent();
        intent.getStringExtra("json");
        storyType = intent.getStringExtra("storyType");
        storyId = intent.getIntExtra("storyId",0);
        // The load is asynchronous, so the pager stays empty until the server reply arrives.
        loadBookData();

        Button backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener((view)->{
            _this.finish();
        });
    }

    final void initBookView(){
        final int count = viewData.size();
        RenziStoryPage page = viewData.get(0);
        this.soundData = page.getSoundData();
        // The page change listener does not fire for the first page, so page 0's sound and
        // soundData are set here.
        this.playUrl(this.pageData.getData().getStoryPrefix() + page.getPageSound());
        updatePlayRecord(0);
        LayoutInflater layoutInflater = getLayoutInflater();
        viewList = new ArrayList<>();// 将要分页显示的View装入数组中
        for (int i = 0; i < count; i++) {
            View view = layoutInflater.inflate(R.layout.story_view_page , null);
            viewList.add(view);
        }
        // instantiateItem calls initPage every time a page is created, so a page scrolled away and
        // back has its cells rebuilt; initPage clears the old ones first.
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return  viewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewList.get(position));

            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewList.get(position));
                View view = viewList.get(position);
                initPage(view, position);

                return viewList.get(position);

            }
        };
        viewPager.setAdapter(pagerAdapter);  //设置适配器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Switching pages replaces soundData and starts the new page's sound, so later
                // character taps use this page's map.
                RenziStoryPage page = viewData.get(i);

                soundData = page.getSoundData();
                playUrl(pageData.getData().getStoryPrefix() + page.getPageSound());

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Lays out one page as rows of square cells, one per character, plus an optional underlined
     * title row, all placed in absolute pixels through HQUtil.placeView.
     */
    @SuppressLint({"RestrictedApi", "WrongConstant"})
    private void initPage(View view, int i) {
        final RenziStoryPage page = viewData.get(i);

        RelativeLayout relativeLayout = view.findViewById(R.id.book_layout);
        // A page view that the ViewPager destroyed and creates again still holds its old cells.
        relativeLayout.removeAllViews();
        List<String> lineText = new ArrayList<String>();
        int maxLine = 0;

        // len is the most characters per row: 12 unless the page gives a positive iphoneLen.
        int len = 12;
        if(page.getIphoneLen()>0){
            len=page.getIphoneLen();
        }
        String[] currentTextLines = page.getPageText().split("\n");
        for(String lineStr:currentTextLines){
            int strLen = lineStr.length();
            if(strLen>len){
                // 超长的行按每行len个字拆分
                int  j=0;
                // Example with len 12 and a 30-character line: j=0 takes 12, j=12 takes 12, and
                // j=24 takes the remaining 6 because 24+12 is at least 30. maxLine records the
                // longest piece.
                while(j<strLen){
                    int e = j+len>=strLen?strLen-j:len;
                    if (e>=maxLine) maxLine=e;
                    lineText.add(lineStr.substring(j,j+e));
                    j=j+len;
                }
            }else {
                if (strLen>=maxLine) maxLine=strLen;
                lineText.add(lineStr);
            }
        }



        DisplayMetrics metrics = DeviceInfo.getScreenMetriics(this);

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        int lineNumber = lineText.size();
        int head = 0;
        // head is 1 when a non-empty top title exists, and it shifts every text row down by one.
        if(page.getTopTitle()!=null && page.getTopTitle().length()>0){
            head = 1;
        }

        // The cell side is the smaller of 80% of the width over len and 80% of the height over the
        // text row count. For 1080x1920, len 12 and 5 rows this gives min(72, 307) = 72 pixels;
        // the title row is not counted.
        int sqSize = (int)Math.min((screenWidth*0.8f)/len , (screenHeight*0.8f)/lineNumber);

        // Without keepCenter, the left margin is 10% of the screen width.
        int startx = (int)(screenWidth*0.1f);

        // Centering uses maxLine, the longest row, so with 72-pixel cells and 10 characters startx
        // is (1080 - 720)/2 = 180.
        if(page.getKeepCenter()){
            startx = (screenWidth - sqSize* maxLine )/2;
        }


        // The block height counts the title and text rows plus half a cell: with 5 rows, a title
        // and 72-pixel cells it is 468, so starty is (1920 - 468)/2 = 726. A block taller than the
        // screen falls back to 10% of the screen width.
        int skipY = (int)((lineNumber + head + 0.5f)*sqSize);
        int starty = (screenHeight - skipY)/2;
        if(starty<=0) {
            starty = (int)(screenWidth*0.1f);
        }

        // Row k below head shows text line k - head. The title row starts half a cell above starty
        // and spans maxLine cells.
        for(int k=0;k<lineNumber+head;k++) {
            if(k<head){

                String topTitle = page.getTopTitle();
                AppCompatTextView textView = new AppCompatTextView(this);
                textView.setText(topTitle);
                textView.setSingleLine(true);
                textView.setLines(1);
                textView.setTextSize(sqSize);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setAutoSizeTextTypeWithDefaults(AppCompatTextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                textView.getPaint().setAntiAlias(true);
                textView.setPadding(4, 4, 4, 4);
                textView.setTextColor(Color.BLACK);

                HQUtil.placeView(relativeLayout, textView, startx + k * sqSize ,  starty + (int)(sqSize*-1*0.5f) , maxLine * sqSize , sqSize -1);
            }else {
                String line = lineText.get(k-head);
                // Each character gets its own view sized sqSize - 1, which leaves a one-pixel gap
                // between neighbours; uniform auto-size is enabled on it.
                for (int j = 0; j < line.length(); j=j+1) {
                    AppCompatTextView tv = new AppCompatTextView(this);
                    tv.setText(line.substring(j, j + 1));
                    tv.setSingleLine(true);
                    tv.setLines(1);
                    tv.setTextSize(sqSize);
                    tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    tv.setAutoSizeTextTypeWithDefaults(AppCompatTextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                    tv.setTypeface(typeface);
                    tv.setBackgroundColor(Color.WHITE);
                    tv.setPadding(4, 4, 4, 4);
                    tv.setTextColor(Color.BLACK);
                    HQUtil.placeView(relativeLayout, tv, startx + j * sqSize, starty + sqSize * k, sqSize -1, sqSize -1);
                    // A tap turns the previous cell back to black, marks this cell red and plays
                    // its character through playHanzi.
                    tv.setOnClickListener((view1)->{
                        TextView t = (TextView) view1;

                        if(lastTextPlaying!=null){
                            lastTextPlaying.setTextColor(Color.BLACK);
                        }

                        lastTextPlaying = t;
                        lastTextPlaying.setTextColor(Color.RED);
                        playHanzi((String)t.getText());
                    });
                }


            }
        }
    }


    /**
     * Plays only characters that have an entry in soundData and ignores the rest without a
     * message; the mapped file name is appended to a fixed audio base URL.
     */
    private void playHanzi(String word){
        if( this.soundData!=null && this.soundData.get(word)!=null){
            String pre = "https://books.app.example/hanzi/audio/";
            this.playUrl(pre+this.soundData.get(word));
        }
    }


    /**
     * Handles the reply to preDownload's request off the main thread. It keeps the decoded body in
     * quizBody for the quiz intent, then posts preDownloadQuiz to the main looper.
     */
    HttpClient.MyCallback courseQuizCallback = new HttpClient.MyCallback() {
        @Override
        public void success(Response response) throws IOException {
            String body = response.body().string();
            body = ServerDataDao.checkAndDecode(body);
            quizBody = body;
            QuizData quizData = JSON.parseObject(body, QuizData.class);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(()-> {
                preDownloadQuiz(quizData);
            });
        }

        @Override
        public void failed(IOException e) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(()->{
                Toast.makeText(HanziStoryActivity.this,"网络错误，请稍候重试\n"+e.getMessage(), Toast.LENGTH_LONG).show();
            });
            Log.d("test", String.valueOf(e.getMessage()));
        }
    };

    /**
     * When the quiz requires pro and the user lacks it, VipActivity opens and no request is made;
     * otherwise the quiz json is posted and courseQuizCallback receives the reply.
     */
    private void preDownload(PageQuiz pageQuiz){
        if(pageQuiz.getNeedPro() && !DuduConfig.isPro(this)){
            Intent intent = new Intent(this , VipActivity.class);
            startActivity(intent);
            return;
        }
        ServerDataDaoImpl serverDataDao = new ServerDataDaoImpl();
        serverDataDao.post(this, pageQuiz.getJson(),  courseQuizCallback);
    }



    /**
     * DownloadQuiz calls this as its tasks finish. Full success acts on downloadNextAction. If
     * some tasks failed, a toast with the success count appears once successes plus failures reach
     * the total.
     */
    @Override
    public void progress(int all, int success, int failed) {
        if(success==all){
            if(downloadNextAction == 0){
                Intent quizIntent = new Intent(this, BookQuizActivity.class);
                quizIntent.putExtra("isEmbed",false);
                quizIntent.putExtra("quizBody",quizBody);
                quizIntent.putExtra("level",0);
                startActivity(quizIntent);
            }else if(downloadNextAction==1){
                Intent quizIntent = new Intent(this, BookQuizActivity.class);
                quizIntent.putExtra("isEmbed",true);
                quizIntent.putExtra("level",1);
                quizIntent.putExtra("quizBody",quizBody);
                startActivity(quizIntent);
            }else {
                initBookView();
                playBtn.setVisibility(View.VISIBLE);
            }
        }else {
            if(failed+success==all){
                Toast.makeText(this, "下载异常 "+success, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updatePlayRecord(int i) {}

    /**
     * Replaces any earlier queue instead of appending to it, so each page change or character tap
     * drops what was queued before.
     */
    private void playUrl(String url){
        this.playList = new ArrayList<>();
        Map<String,String> map = new HashMap<>(1);
        map.put("file",url);
        this.playList.add(map);
        SoundPlayer.playList(this, this.playList,this);
    }


    @Override
    public void soundStoped(boolean playNextSound) {
        playBtn.setVisibility(View.VISIBLE);
        playBtn.setBackgroundResource(R.drawable.play_btn);
        this.playing = false;
    }

    @Override
    public void soundSarted() {
        playBtn.setVisibility(View.VISIBLE);
        playBtn.setBackgroundResource(R.drawable.pause_btn);
        this.playing = true;
    }

    @Override
    public void soundNoneToPlay() {
        playBtn.setVisibility(View.INVISIBLE);
        // 当前无内容无需播放
        this.playing = false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        SoundPlayer.stop(this , this);
        this.playList = new ArrayList<>();
    }

    /**
     * Shown by loadBookData and dismissed on the main thread by either of its callbacks.
     */
    ProgressDialog progressDialog;
    /**
     * Decoded quiz reply, kept for the quiz intent that progress starts.
     */
    String quizBody;


    /**
     * 加载书籍数据
     */
    private void loadBookData(){
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        ServerDataDaoImpl serverDataDao = new ServerDataDaoImpl();
        serverDataDao.story(HanziStoryActivity.this, storyId, storyType,  new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String body = response.body().string();
                body= ServerDataDao.checkAndDecode(body);
                // Parsing runs on the callback thread, and only the view work is posted to the
                // main looper. A null parse result dismisses the dialog and leaves the pager
                // empty.
                pageData = JSON.parseObject(body, RenziStoryOne.class);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    progressDialog.dismiss();
                    if (pageData == null) return;
                    viewData = pageData.getData().getPages();
                    initBookView();
                });
            }

            @Override
            public void failed(IOException e) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(()->{
                    progressDialog.dismiss();
                    Toast.makeText(HanziStoryActivity.this,"网络错误，请稍候重试\n"+e.getMessage(), Toast.LENGTH_LONG).show();
                });
            }
        });

    }

    /**
     * Selects the book-view branch of progress for the next completed download.
     */
    private void preDownloadBook(){
        downloadNextAction=2;
    }

    /**
     * Hands a set of download tasks to DownloadQuiz, with this activity as both context and
     * progress listener, so completion returns through progress and downloadNextAction.
     */
    final void preDownloadQuiz(QuizData quizdata){

        List<QuizEntry> data = quizdata.getData();
        HashSet<String> s = new HashSet<>();
        for(QuizEntry qd:data){
        }
        DownloadQuiz downloadQuiz = new DownloadQuiz();
        downloadQuiz.addTasks(s);
        downloadQuiz.start(this, this);
    }

}
