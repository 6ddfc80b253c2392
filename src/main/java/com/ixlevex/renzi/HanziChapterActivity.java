/*
 * Shows one chapter's characters, parsed from the "json" intent extra, as a six-column grid that
 * marks learned characters and stroke-order records. A tapped cell opens the learning screen at
 * that index. The practice button fetches the chapter's level data from the server, then opens the
 * practice chooser. onCreate parses the chapter and builds the grid, and onResume rebuilds it so
 * the marks pick up progress made on other screens. The network callback parses the body, then
 * posts the UI work to the main looper, which dismisses the dialog and starts the next screen.
 */
package com.ixlevex.renzi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.ServerDataDao;
import com.ixlevex.renzi.dao.db.HanziLog;
import com.ixlevex.renzi.dao.implement.ServerDataDaoImpl;
import com.ixlevex.renzi.model.ChapterListAdapter;
import com.ixlevex.renzi.model.renzi.RenziChapter;
import com.ixlevex.renzi.model.renzi.RenziLevel;
import com.ixlevex.renzi.model.renzi.RenziLevelEntry;
import com.ixlevex.renzi.model.renzi.RenziPhase;
import com.ixlevex.renzi.model.server.DuduIndexEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

public class HanziChapterActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    /**
     * Set once in onCreate and read by showData, openBook and loadBookData, so every later step
     * depends on the extra holding a valid chapter.
     */
    RenziChapter chapter;
    /**
     * Only supplies the header texts, a "第N章" title built from the chapter level and an empty
     * subtitle.
     */
    private DuduIndexEntry entry;
    private RecyclerView mControlsView;
    /**
     * showData replaces this with the chapter's own word list, so the empty initial list is never
     * shown.
     */
    private List<String> bookItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();
        setContentView(R.layout.chapter);
        // The lines after this dereference chapter at once, so the extra must carry a serialized
        // chapter.
        chapter = JSON.parseObject(getIntent().getStringExtra("json"), RenziChapter.class);
        entry = new DuduIndexEntry();
        entry.setBook("songs");
        entry.setTitle(String.format("第%s章", chapter.getLevel()));
        entry.setSubTitle("");
        entry.setShowIndex(false);
        ((TextView)findViewById(R.id.hnm_title)).setText(entry.getTitle());
        ((TextView)findViewById(R.id.hnm_sub_title)).setText(entry.getSubTitle());
        ((Button)findViewById(R.id.back_button)).setOnClickListener(view -> {
            finish();
        });
        ((Button)findViewById(R.id.buttonPractice)).setOnClickListener(view -> {
            loadBookData();
        });

        HQUtil.initImg(this);
        showData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mControlsView is only set by showData, so this guard makes sure the grid was built in
        // onCreate before it is rebuilt here.
        if (mControlsView != null) {
            if (chapter != null) {
                showData();
            }
        }
    }

    private void showData() {
        mControlsView = findViewById(R.id.book_list_view);
        bookItemList = chapter.getWords();
        GridLayoutManager manager = new GridLayoutManager(this, 6);
        manager.setOrientation(RecyclerView.VERTICAL);
        // Both sets come from the stored log, so reading them on every rebuild keeps the marks
        // current.
        Set<String> learned = HanziLog.hanziLearned();
        Set<String> bishun = HanziLog.hanziBishuned();
        Set<String> completedLearning = new HashSet<>();
        // Intersects the log with this chapter, e.g. words [a, b, c] and learned {b, x} give {b}.
        // The stroke-order set is passed unfiltered.
        for (String word: bookItemList) {
            if (learned.contains(word)) {
                completedLearning.add(word);
            }
        }
        mControlsView.setLayoutManager(manager);

        ChapterListAdapter adapter = new ChapterListAdapter(this, bookItemList, completedLearning, bishun, false);
        mControlsView.setAdapter(adapter);
    }

    public void openBook(int index) {
        // The whole chapter goes along with the index, so the learn screen can start at the tapped
        // word and still move through the others.
        Intent learnIntent = new Intent(this, HanziChapterLearnActivity.class);
        learnIntent.putExtra("json", JSON.toJSONString(chapter));
        learnIntent.putExtra("curIndex", index);
        startActivity(learnIntent);
    }

    private void loadBookData() {
        // The dialog stays up until one of the two callbacks posts its dismissal.
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        new ServerDataDaoImpl().chapter(this, chapter.getLevel(), new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // Parsing happens in the callback itself, and only the screen work is posted to
                // the main looper.
                RenziLevel level = JSON.parseObject(ServerDataDao.checkAndDecode(response.body().string()), RenziLevel.class);
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressDialog.dismiss();
                    // A body that can't be parsed leaves the chapter screen as it is.
                    if (level == null) return;
                    List<RenziLevelEntry> data = level.getData();
                    // Keyed by character, so if two entries share a character, the later entry's
                    // URL wins.
                    Map<String, String> sounds = new HashMap<>();
                    List<RenziPhase> phases = new ArrayList<>();
                    Set<String> hanzis = new HashSet<>();
                    for (RenziLevelEntry entry: data) {
                        sounds.put(entry.getHanzi(), entry.getUrl());
                        // keep only the first phase for each hanzi
                        for (RenziPhase phase: entry.getPhases()) {
                            // The set is shared across all entries, so the first phase wins
                            // chapter-wide. For example, entries with phases [我, 你] and [我, 他]
                            // give [我, 你, 他].
                            if (!hanzis.contains(phase.getHanzi())) {
                                phases.add(phase);
                                hanzis.add(phase.getHanzi());
                            }
                        }
                    }
                    Intent intent = new Intent(HanziChapterActivity.this, ChoosePracticeActivity.class);
                    // The same word list is sent under both keys.
                    intent.putExtra("hanzis", JSON.toJSONString(chapter.getWords()));
                    intent.putExtra("words", JSON.toJSONString(chapter.getWords()));
                    intent.putExtra("phases", JSON.toJSONString(phases));
                    intent.putExtra("sounds", JSON.toJSONString(sounds));
                    intent.putExtra("level", chapter.getLevel());
                    intent.putExtra("title", String.format("第%s章 练习", chapter.getLevel()));
                    startActivity(intent);

                });
            }

            @Override
            public void failed(IOException e) {
                // On a network failure the dialog is closed and the error text is shown, and the
                // user can press the button again.
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(HanziChapterActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                });
            }
        });
    }
}
