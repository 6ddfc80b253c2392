/*
 * Fetches reading data for a character or a list of characters, downloads the sounds it needs, and
 * shows its pages in a swipeable pager, with optional voice recording. The data flows as
 * loadBooks, then indexOK on the main thread, then preDownloadBook. Download callbacks arrive in
 * progress(), and that method calls initBookView once everything is done or skipped. The response
 * has up to three levels, l0, l1 and l2. The field data points at the level chosen in the top
 * segment control, and choosing another segment rebuilds the pager. In recorder mode a toggle
 * button records microphone audio to the cache dir, saves a DuduRecord and plays the take back.
 */
package com.ixlevex.renzi;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.DownloadProgress;
import com.ixlevex.renzi.common.DownloadQuiz;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.common.SoundPlayer;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.ServerDataDao;
import com.ixlevex.renzi.dao.db.DuduRecord;
import com.ixlevex.renzi.dao.implement.ServerDataDaoImpl;
import com.ixlevex.renzi.model.renzi.RenziBase;
import com.ixlevex.renzi.model.renzi.RenziRead;
import com.ixlevex.renzi.model.renzi.RenziReadDetail;
import com.ixlevex.renzi.model.renzi.RenziStoryPage;
import com.sevenheaven.segmentcontrol.SegmentControl;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Response;

public class HanziRecorderActivity extends AppCompatActivity implements DownloadProgress {

    /**
     * One entry per page of data, rebuilt on each initBookView; the pager adapter reads it by
     * position.
     */
    protected List<HanziRecorderEntry> viewList;
    private TextView loadingTextView;
    private RingProgressBar mRingProgressBar;
    private Button ignoreButton;
    private Button playerButton;
    protected TextView lastTextPlaying;
    /**
     * Index of the last selected page, so onPageSelected reacts only when the page really changes.
     */
    protected int lastPosition;
    protected ViewPager viewPager;
    protected Typeface typeface;
    protected String hanzi;
    protected String hanziList;
    protected int level;
    protected ProgressDialog progressDialog;
    /**
     * l0 to l2 hold the three levels from the response; data is whichever is active, and l2 may be
     * null.
     */
    protected RenziReadDetail l0;
    protected RenziReadDetail l1;
    protected RenziReadDetail l2;
    protected RenziReadDetail data;
    protected List<RenziBase> words;
    /**
     * Set by the first instantiateItem after a rebuild, so only one page per build plays its tips.
     */
    protected boolean listInited;
    protected boolean gameMode;
    protected boolean recorderMode;
    protected boolean hideTestLevel;
    protected SegmentControl mSegmentHorzontal;
    protected SegmentControl mSegmentMode;
    /**
     * Chosen in the mode control; only stored in the shown code and does not rebuild pages.
     */
    protected int testLevel;
    /**
     * Index chosen in the top segment control, 0 to 2, matching l0 to l2.
     */
    protected int testType;
    protected boolean soundTest;

    protected TextView recordingView;
    /**
     * Non-null exactly while a recording runs, which is how the record button decides between
     * start and stop.
     */
    private MediaRecorder mRecorder = null;
    /**
     * Name of the latest take, relative to the cache dir; playRecord rebuilds the full path from
     * it.
     */
    private String fileName = null;
    private Button recorderButton;

    /**
     * Only valid after indexOK has set data.
     */
    protected String getPrefix() {
        return data.getPrefix();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initLayout must come first, because initIntent looks up the segment controls inside the
        // content view that initLayout sets.
        initLayout();
        initIntent();

        HanziRecorderActivity activity = this;
        Button back2 = (Button) findViewById(R.id.back_button);
        back2.setOnClickListener(view -> {
            activity.finish();
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        recordingView = (TextView) findViewById(R.id.recording);
        recordingView.setVisibility(View.INVISIBLE);

        typeface = Typeface.createFromAsset(getAssets(), "kaiti.ttf");

        mRingProgressBar = (RingProgressBar) findViewById(R.id.progress_bar);
        loadingTextView = (TextView) findViewById(R.id.loading_textView);

        ignoreButton = (Button) findViewById(R.id.ignoreButton);
        ignoreButton.setVisibility(View.INVISIBLE);
        ignoreButton.setOnClickListener(view -> {
            activity.ignoreButtonTaped();
        });
        HQUtil.initImg(this);
        loadBooks();
    }

    /**
     * Fakes a finished download by reporting 100 of 100, so progress() builds the pages with
     * whatever has arrived. The visibility check keeps a tap after completion from building them a
     * second time.
     */
    private void ignoreButtonTaped(){
        if (mRingProgressBar.getVisibility() == View.VISIBLE) {
            progress(100, 100, 0);
        }
    }

    protected void initLayout() {
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.recorder_list);
    }

    /**
     * Reads the launch extras with their defaults; a non-null hanziList picks the list request in
     * loadBooks over the single-character one.
     */
    protected void initIntent() {
        hanzi = getIntent().getStringExtra("hanzi");
        hanziList = getIntent().getStringExtra("hanziList");

        level = getIntent().getIntExtra("level", 0);
        gameMode = getIntent().getBooleanExtra("gameMode", false);
        recorderMode = getIntent().getBooleanExtra("recorderMode", false);
        hideTestLevel = getIntent().getBooleanExtra("hideTestLevel", false);

        //试题难度等级
        testLevel = 0;

        testType = 0;
        mSegmentHorzontal = (SegmentControl) findViewById(R.id.segment_control);
        HanziRecorderActivity activity = this;
        mSegmentHorzontal.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Each index maps to one level; an index above 2 keeps the current data but still
                // rebuilds.
                activity.testType = index;
                if (index == 0)
                    activity.data = activity.l0;
                else if (index == 1)
                    activity.data = activity.l1;
                else if (index == 2)
                    activity.data = activity.l2;

                activity.initBookView();
                Log.i("T", "onSegmentControlClick: index = " + index);

            }
        });
        mSegmentHorzontal.setVisibility(View.INVISIBLE);

        mSegmentMode = (SegmentControl) findViewById(R.id.mode_control);
        mSegmentMode.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Only records the choice; the current pages stay as they are.
                activity.testLevel = index;

                Log.i("T", "mSegmentMode: index = " + index);
            }
        });
        mSegmentMode.setVisibility(View.INVISIBLE);
    }


    /**
     * Both branches differ only in the endpoint. The body is decoded and parsed on the callback's
     * thread, and only indexOK is posted to the main looper, because it touches views.
     */
    protected void loadBooks() {
        progressDialog = ProgressDialog.show(HanziRecorderActivity.this, "", "正在加载...");

        ServerDataDaoImpl serverDataDao = new ServerDataDaoImpl();

        if (hanziList == null) {
            serverDataDao.read(this, level, hanzi, new HttpClient.MyCallback() {
                @Override
                public void success(Response response) throws IOException {
                    String responseStr = response.body().string();
                    responseStr = ServerDataDao.checkAndDecode(responseStr);
                    RenziRead obj = JSON.parseObject(responseStr, RenziRead.class);

                    new Handler(Looper.getMainLooper()).post(() -> {
                        indexOK(obj);
                    });
                }

                @Override
                public void failed(IOException e) {
                    // The failure handler also moves to the main looper before dismissing the
                    // dialog and toasting.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        progressDialog.dismiss();
                        Toast.makeText(HanziRecorderActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                    });
                    Log.d("test", String.valueOf(e.getMessage()));
                }
            });
        } else {
            serverDataDao.gameWithHanzis(this, hanziList, new HttpClient.MyCallback() {
                @Override
                public void success(Response response) throws IOException {
                    String responseStr = response.body().string();
                    responseStr = ServerDataDao.checkAndDecode(responseStr);
                    RenziRead obj = JSON.parseObject(responseStr, RenziRead.class);

                    new Handler(Looper.getMainLooper()).post(() -> {
                        indexOK(obj);
                    });
                }

                @Override
                public void failed(IOException e) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        progressDialog.dismiss();
                        Toast.makeText(HanziRecorderActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                    });
                    Log.d("test", String.valueOf(e.getMessage()));
                }
            });
        }
    }

    /**
     * The dialog is dismissed before the null checks, so it closes even when the response carries
     * no data.
     */
    private void indexOK(RenziRead obj) {
        Log.d("test", String.valueOf(obj));

        progressDialog.dismiss();

        if (obj == null || obj.getData() == null) {
            return;
        }

        l0 = obj.getData().getL0();
        l1 = obj.getData().getL1();
        l2 = obj.getData().getL2();
        if (l2 == null) {
            // Without a third level the control is relabelled to two segments.
            mSegmentHorzontal.setText("词语", "成语");
        }
        data = l0;
        words = obj.getData().getWords();
        // Pages are not built here; progress() builds them once the downloads report completion.
        preDownloadBook();
    }

    /**
     * Entries start empty; instantiateItem fills each one with its view and page when the pager
     * asks for it.
     */
    protected void initViewList() {
        viewList = new ArrayList<>();
        for (int idx = 0; idx < data.getPages().size(); idx++) {
            HanziRecorderEntry obj = new HanziRecorderEntry();
            viewList.add(obj);
        }
    }

    /**
     * Empty here; called with the page index when pages are built and on each page change.
     */
    protected void updatePlayRecord(int position){

    }

    /**
     * Runs after the first download and again on every level switch, each time replacing the view
     * list, the adapter and the page listener.
     */
    protected void initBookView() {
        LayoutInflater inflater = this.getLayoutInflater();

        // Reset so the first page created by the new adapter plays its tips, and so the new
        // adapter's pages other than the first one count as newly shown.
        listInited = false;
        lastPosition = 0;

        mSegmentHorzontal.setVisibility(View.VISIBLE);
        // The mode control is shown only when neither hideTestLevel nor gameMode is set.
        if (!hideTestLevel && !gameMode && mSegmentMode != null) {
            mSegmentMode.setVisibility(View.VISIBLE);
        } else {
            mSegmentMode.setVisibility(View.INVISIBLE);
        }

        updatePlayRecord(0);

        recorderButton = (Button) findViewById(R.id.recorder_button);
        playerButton = (Button) findViewById(R.id.play_record_button);

        if (recorderMode) {
            recorderButton.setVisibility(View.VISIBLE);
            HanziRecorderActivity activity = this;
            playerButton.setOnClickListener(view->{
                activity.playRecord();
            });

            recorderButton.setVisibility(View.VISIBLE);
            // The tap toggles on mRecorder: non-null stops and plays back, null starts a new take.
            recorderButton.setOnClickListener(view -> {
                if(mRecorder!=null){
                    recordingView.setVisibility(View.INVISIBLE);
                    view.setBackgroundResource(R.drawable.recorder_start);
                    activity.stopRecording();

                } else {
                    //开始录制
                    fileName = "record_" + System.currentTimeMillis() + ".3gp";
                    String fullFile = getCacheDir().getAbsolutePath() + "/" + fileName;

                    // The setters follow the state order MediaRecorder requires (source, format,
                    // output file, encoder, prepare, start). Setting them out of order throws,
                    // which lands in the catch below.
                    mRecorder = new MediaRecorder();
                    try {
                        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                        mRecorder.setOutputFile(fullFile);
                        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        mRecorder.prepare();
                        mRecorder.start();

                        recordingView.setVisibility(View.VISIBLE);
                        view.setBackgroundResource(R.drawable.recorder_stop);

                    } catch (Exception ex) {
                        // A recorder that did not start is let go, so the next tap starts again.
                        mRecorder.release();
                        mRecorder = null;
                        Toast.makeText(activity, "录音错误：" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            recorderButton.setVisibility(View.INVISIBLE);
        }

        initViewList();

        // Each page view is inflated fresh when instantiated and is returned as its own key, so
        // isViewFromObject is an identity check.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (position < viewList.size()) {
                    container.removeView(viewList.get(position).getView());
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Positions past the list are refused, and destroyItem skips them for the same
                // reason.
                if (position >= viewList.size()) {
                    return null;
                }
                HanziRecorderEntry obj = viewList.get(position);
                View view = inflater.inflate(R.layout.recorder_page, null);
                obj.setContext(HanziRecorderActivity.this);
                obj.setView(view);
                obj.setPage(data.getPages().get(position));
                obj.initPage();
                // Shows a counter only for more than one page; position 2 of 5 reads "3 / 5".
                if (viewList.size() > 1) {
                    obj.pageText.setText((position + 1) + " / " + viewList.size());
                } else {
                    obj.pageText.setText("");
                }

                container.addView(obj.getView());
                if (listInited == false) {
                    listInited = true;
                    obj.playTips();
                }

                return obj.getView();
            }


            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };

        viewPager.setAdapter(pagerAdapter);

        // The listener of the previous build is dropped; the new one reads the same fields.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Reselecting the same index is ignored. Moving from page 1 back to page 0 changes
                // lastPosition from 1 to 0, so page 0 gets pageShowed again.
                if (i != lastPosition) {
                    lastPosition = i;
                    viewList.get(i).pageShowed();
                    updatePlayRecord(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    protected boolean hasNextPage() {
        // With 5 pages, item 3 gives 3 < 4, true, and item 4 gives false.
        return viewPager.getCurrentItem() < viewList.size() - 1;
    }

    protected void nextPage() {
        // Smooth scroll to the following page; ViewPager clamps the index to the last page.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    protected void preDownloadBook() {
        mRingProgressBar.setVisibility(View.VISIBLE);
        // Starts the ring at 1 so it shows as running before the first callback.
        mRingProgressBar.setProgress(1);

        Set<String> tasks = new HashSet<>();
        if(l0!=null) {
            for (RenziStoryPage pt:l0.getPages()) {
                if (pt.getPageSound().length() > 0) {
                    if (pt.getPageSound().contains("https://")) {
                        tasks.add(pt.getPageSound());
                    } else {
                        tasks.add(l0.getPrefix() + pt.getPageSound());
                    }
                }
                for (String key : pt.getSoundData().keySet()) {
                    tasks.add("https://books.example/hanzi/audio/" + pt.getSoundData().get(key));
                }
            }
        }
        if(l1!=null) {
            for (RenziStoryPage pt:l1.getPages()) {
                if (pt.getPageSound().length() > 0) {
                    if (pt.getPageSound().contains("https://")) {
                        tasks.add(pt.getPageSound());
                    } else {
                        tasks.add(l1.getPrefix() + pt.getPageSound());
                    }
                }
                for (String key : pt.getSoundData().keySet()) {
                    tasks.add("https://books.example/hanzi/audio/" + pt.getSoundData().get(key));
                }
            }
        }
        if(l2!=null) {
            for (RenziStoryPage pt:l2.getPages()) {
                if (pt.getPageSound().length() > 0) {
                    if (pt.getPageSound().contains("https://")) {
                        tasks.add(pt.getPageSound());
                    } else {
                        tasks.add(l2.getPrefix() + pt.getPageSound());
                    }
                }
                for (String key : pt.getSoundData().keySet()) {
                    tasks.add("https://books.example/hanzi/audio/" + pt.getSoundData().get(key));
                }
            }
        }

        DownloadQuiz downloadQuiz = new DownloadQuiz();
        downloadQuiz.addTasks(tasks);
        // The activity is both the context and the DownloadProgress listener that receives
        // progress().
        downloadQuiz.start(this, this);

        // Bound to the current, main thread. After six seconds the skip button appears, but only
        // if the download is still showing.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRingProgressBar.getVisibility() == View.VISIBLE) {
                    ignoreButton.setVisibility(View.VISIBLE);
                }
            }
        }, 6000); //延迟6秒
    }

    @Override
    public void progress(int downloadTotal, int success, int failed) {
        System.out.print("progress: T" + downloadTotal + "/S" + success + "/F" + failed + " /");
        if (this.mRingProgressBar.getVisibility() != View.VISIBLE) {
            return;
        }
        int progress = success + failed;

        mRingProgressBar.setProgress(progress * 100 / downloadTotal);
        loadingTextView.setText((progress * 100 / downloadTotal) + "%");
        if (progress == downloadTotal) {
            initBookView();
            // Hiding the ring is what turns later callbacks, and the skip button, into no-ops.
            mRingProgressBar.setVisibility(View.INVISIBLE);
            loadingTextView.setVisibility(View.INVISIBLE);
            ignoreButton.setVisibility(View.INVISIBLE);
        } else {
            mRingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The recorder is released and cleared even if stop fails, so the next tap starts a new
     * recording. The fresh take is then played back at once.
     */
    private void stopRecording() {
        // No recording running, nothing to stop.
        if(mRecorder==null){
            return;
        }
        try {
            mRecorder.stop();
            // Saved so that RecordsActivity lists the finished recording.
            DuduRecord record = new DuduRecord();
            record.setFileName(fileName);
            record.setCtime(new Date());
            record.save();

        } catch (Exception ex) {
            Toast.makeText(this, "错误:" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        mRecorder.release();
        mRecorder = null;

        playerButton.setVisibility(View.VISIBLE);
        playRecord();
    }

    private void playRecord(){
        // Uses the latest fileName set when a recording starts, with the same cache-dir path the
        // recorder wrote to.
        String fullFile = getCacheDir().getAbsolutePath() + "/" + fileName;
        SoundPlayer.play(HanziRecorderActivity.this, fullFile, null);
    }
}
