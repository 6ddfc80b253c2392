/*
 * Loads a book's page JSON from jsonUrl, adds a final page with PageUtil.addLastPage, and shows
 * the pages in a ViewPager laid out by PageUtil.layoutPage. Word sounds from every page are
 * gathered into wordsMp3. Selecting a page plays its auto sounds. The card and quiz buttons fetch
 * the quiz and download every image and voice it names through DownloadQuiz. The progress callback
 * opens BookQuizActivity once all of them succeed, and downloadNextAction records which button
 * started it.
 */
package com.ixlevex.renzi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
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
import com.ixlevex.renzi.common.DownloadProgress;
import com.ixlevex.renzi.common.DownloadQuiz;
import com.ixlevex.renzi.common.HQConst;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.common.PageUtil;
import com.ixlevex.renzi.common.SoundPlayer;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.ServerDataDao;
import com.ixlevex.renzi.dao.db.BookViewLog;
import com.ixlevex.renzi.dao.implement.ServerDataDaoImpl;
import com.ixlevex.renzi.model.page.PageButton;
import com.ixlevex.renzi.model.page.PageData;
import com.ixlevex.renzi.model.page.PageItem;
import com.ixlevex.renzi.model.page.PageQuiz;
import com.ixlevex.renzi.model.quiz.QuizData;
import com.ixlevex.renzi.model.quiz.QuizEntry;
import com.ixlevex.renzi.model.server.DuduListEntrySaved;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

/**
 * A picture book: its pages laid out by PageUtil in a ViewPager; each page plays its own sounds
 * when it shows; a word tap plays the word; the card and quiz buttons open BookQuizActivity.
 */
public class BookViewActivity extends AppCompatActivity implements DownloadProgress {

    /**
     * Null until the book JSON arrives; the adapter, the button listener and playPageSounds all
     * read it, and they exist only after initBookView.
     */
    private PageData pageData;
    private ViewPager viewPager;
    /**
     * Prefix for the page sounds and the word mp3 paths.
     */
    private String baseUrl;
    private String jsonUrl;
    /**
     * Maps word text to an mp3 path under baseUrl, merged from every page so a tapped word on any
     * page resolves; for a word on two pages, putAll keeps the later page's path.
     */
    private Map<String, String> wordsMp3 = new HashMap<>();

    ProgressDialog progressDialog;
    /**
     * The decoded quiz body, kept from courseQuizCallback until progress passes it to
     * BookQuizActivity.
     */
    String quizBody;
    /**
     * The quiz being downloaded; preDownloadQuiz and progress read its image and sound base URLs.
     */
    private PageQuiz pageQuiz;
    /**
     * 0 after the card button, 1 after the quiz button; progress sends it as level and sets
     * isEmbed only for 1.
     */
    private int downloadNextAction = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();
        setContentView(R.layout.book_view);

        viewPager = findViewById(R.id.viewpager);
        ((Button) findViewById(R.id.back_button)).setOnClickListener(v -> finish());

        baseUrl = getIntent().getStringExtra("baseUrl");
        jsonUrl = getIntent().getStringExtra("jsonUrl");

        HQUtil.initImg(this);
        loadBookData();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Each call returns a new span. On a tap it reads its own range back from the TextView's text,
     * so the word is exactly the spanned characters.
     */
    public ClickableSpan getClickableSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Spanned text = (Spanned) ((TextView) widget).getText();
                String word = text.subSequence(text.getSpanStart(this), text.getSpanEnd(this)).toString();
                SoundPlayer.play(BookViewActivity.this, baseUrl + wordsMp3.get(word), null);
            }

            // Left empty so the span draws like plain text, without the underline and link colour
            // that ClickableSpan adds by default.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }
        };
    }

    private void loadBookData() {
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        // The callback runs on OkHttp's thread, so parsing happens there and all view work is
        // posted to the main looper.
        new ServerDataDaoImpl().getUrl(this, jsonUrl, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                PageData data = JSON.parseObject(response.body().string(), PageData.class);
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressDialog.dismiss();
                    if (data == null) return;
                    pageData = PageUtil.addLastPage(data);
                    initBookView();
                    markViewed();
                });
            }

            @Override
            public void failed(IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(BookViewActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    private void markViewed() {
        // The list entry that opened the book comes as JSON in the intent; its jsonUrl is set to
        // this book's before saving, and the key falls back to the English title when there is no
        // book extra.
        DuduListEntrySaved saved = JSON.parseObject(getIntent().getStringExtra("json"), DuduListEntrySaved.class);
        saved.setJsonUrl(jsonUrl);
        String book = getIntent().getStringExtra("book");
        BookViewLog.markBookViewed(book != null ? book : saved.getTitle().getEn(), JSON.toJSONString(saved));
    }

    private void initBookView() {
        for (PageItem page : pageData.getPages()) {
            wordsMp3.putAll(PageUtil.wordsToMp3(page.getTexts()));
        }
        View.OnClickListener btnClick = v -> {
            // The page is the current ViewPager item, and the button's index in its btns is the
            // view id minus PageUtil.BTN_TAG_START; an id of BTN_TAG_START + 2 means btns[2].
            PageItem page = pageData.getPages().get(viewPager.getCurrentItem());
            PageButton btn = page.getBtns().get(v.getId() - PageUtil.BTN_TAG_START);
            // Buttons are matched by image name, ignoring case; one that matches none of the three
            // does nothing.
            if (HQConst.IMG_CARD.equalsIgnoreCase(btn.getImage())) {
                downloadNextAction = 0;
                preDownload(pageData.getQuiz());
            } else if (HQConst.IMG_QUIZ.equalsIgnoreCase(btn.getImage())) {
                downloadNextAction = 1;
                preDownload(pageData.getQuiz());
            } else if (HQConst.IMG_SOUND.equalsIgnoreCase(btn.getImage())) {
                playPageSounds(viewPager.getCurrentItem());
            }
        };
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageData.getPages().size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page view is inflated fresh and added to the container. isViewFromObject
                // holds because the view itself is the page key, and destroyItem removes it.
                View view = getLayoutInflater().inflate(R.layout.book_page, container, false);
                if (pageData.getBgColor() != null) {
                    view.setBackgroundColor(PageUtil.colorFromString(pageData.getBgColor()));
                }
                PageUtil.layoutPage(container, position, BookViewActivity.this, view, pageData.getPages().get(position),
                        pageData.getSize().getW(), pageData.getSize().getH(), btnClick);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager does not call onPageSelected for the first page, so its sounds start here.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                playPageSounds(position);
            }
        });
        playPageSounds(0);
    }

    /** Plays the page's auto_sounds, each file under the book's base URL as the page images are. */
    private void playPageSounds(int position) {
        // Each sound map is copied before its file gets the baseUrl prefix, so the page data keeps
        // relative paths and a revisited page is not prefixed twice; a page without autoSounds
        // passes an empty list.
        List<Map<String, String>> sounds = new ArrayList<>();
        List<Map<String, String>> autoSounds = pageData.getPages().get(position).getAutoSounds();
        if (autoSounds != null) {
            for (Map<String, String> sound : autoSounds) {
                Map<String, String> song = new HashMap<>(sound);
                song.put("file", baseUrl + sound.get("file"));
                sounds.add(song);
            }
        }
        SoundPlayer.playList(this, sounds, null);
    }

    /**
     * Shared by both quiz buttons; it decodes on the network thread, then starts the download on
     * the main thread, and the dialog from preDownload stays up until progress or failed closes
     * it.
     */
    HttpClient.MyCallback courseQuizCallback = new HttpClient.MyCallback() {
        @Override
        public void success(Response response) throws IOException {
            String body = ServerDataDao.checkAndDecode(response.body().string());
            quizBody = body;
            QuizData quizData = JSON.parseObject(body, QuizData.class);
            new Handler(Looper.getMainLooper()).post(() -> preDownloadQuiz(quizData));
        }

        @Override
        public void failed(IOException e) {
            new Handler(Looper.getMainLooper()).post(() -> {
                progressDialog.dismiss();
                Toast.makeText(BookViewActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
            });
            Log.d("test", String.valueOf(e.getMessage()));
        }
    };

    private void preDownload(PageQuiz pageQuiz) {
        // A missing needPro counts as false; a Pro quiz for a non-Pro user goes to VipActivity
        // without any request or dialog.
        Boolean needPro = pageQuiz.getNeedPro() == null ? false : pageQuiz.getNeedPro();
        if (needPro && !DuduConfig.isPro(this)) {
            startActivity(new Intent(this, VipActivity.class));
            return;
        }
        this.pageQuiz = pageQuiz;
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        new ServerDataDaoImpl().post(this, pageQuiz.getJson(), courseQuizCallback);
    }

    final void preDownloadQuiz(QuizData quizData) {
        // A set, so a file shared by several entries is queued once: two entries with the same
        // image but different voices give three tasks.
        Set<String> s = new HashSet<>();
        for (QuizEntry qd : quizData.getData()) {
            s.add(pageQuiz.getBaseUrl() + qd.getImage());
            s.add(pageQuiz.getSoundUrl() + qd.getVoice().getEn());
        }
        DownloadQuiz downloadQuiz = new DownloadQuiz();
        downloadQuiz.addTasks(s);
        downloadQuiz.start(this, this);
    }

    @Override
    public void progress(int all, int success, int failed) {
        // Counts are cumulative, so the quiz opens only when every file succeeded. When all have
        // finished but some failed, only a toast appears: all 10, success 7, failed 3 shows it
        // with 7. Any other report is in progress and is ignored.
        if (success == all) {
            progressDialog.dismiss();
            Intent quizIntent = new Intent(this, BookQuizActivity.class);
            quizIntent.putExtra("isEmbed", downloadNextAction == 1);
            quizIntent.putExtra("level", downloadNextAction);
            quizIntent.putExtra("quizBody", quizBody);
            quizIntent.putExtra("baseImgUrl", pageQuiz.getBaseUrl());
            quizIntent.putExtra("baseAudioUrl", pageQuiz.getSoundUrl());
            startActivity(quizIntent);
        } else if (failed + success == all) {
            progressDialog.dismiss();
            Toast.makeText(this, "下载异常 " + success, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundPlayer.stop(this, null);
    }
}
