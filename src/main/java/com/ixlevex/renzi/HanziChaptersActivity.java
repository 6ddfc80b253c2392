/*
 * Reads the title, subtitle and showIndex from the intent, requests the chapter list, and shows it
 * in a six-column grid through ChaptersListAdapter. The request callback runs on OkHttp's thread.
 * It hands the decoded chapters to indexOK on the main thread, which sets mControlsView; onResume
 * rebuilds the grid only once that is set. openBook opens HanziChapterActivity with the chapter as
 * JSON, or VipActivity when the chapter needs Pro and the user lacks it.
 */
package com.ixlevex.renzi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.ServerDataDao;
import com.ixlevex.renzi.dao.implement.ServerDataDaoImpl;
import com.ixlevex.renzi.model.ChaptersListAdapter;
import com.ixlevex.renzi.model.renzi.RenziChapter;
import com.ixlevex.renzi.model.renzi.RenziChapters;
import com.ixlevex.renzi.model.server.DuduIndexEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Chapters by level number in a grid; a tap opens the chapter, or VipActivity for a locked one.
 */
public class HanziChaptersActivity extends AppCompatActivity {

    /**
     * Stays null until the first chapters arrive; onResume uses that to tell whether data is
     * present.
     */
    private RecyclerView mControlsView;
    /**
     * Empty until indexOK replaces it with the server's list.
     */
    private List<RenziChapter> bookItemList = new ArrayList<>();

    private DuduIndexEntry entry;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.books_list);

        // Built only from intent extras; this activity reads its title, subtitle and showIndex.
        this.entry = new DuduIndexEntry();
        this.entry.setBook(getIntent().getStringExtra("book"));
        this.entry.setTitle(getIntent().getStringExtra("title"));
        this.entry.setSubTitle(getIntent().getStringExtra("subTitle"));
        this.entry.setShowIndex(getIntent().getBooleanExtra("showIndex", false));

        TextView hnm_title = (TextView) this.findViewById(R.id.hnm_title);
        hnm_title.setText(this.entry.getTitle());
        TextView hnm_sub_title = (TextView) this.findViewById(R.id.hnm_sub_title);
        hnm_sub_title.setText(this.entry.getSubTitle());

        Button buttonBack = (Button) findViewById(R.id.back_button);
        buttonBack.setOnClickListener(view -> {
            finish();
        });

        HQUtil.initImg(this);

        loadBooks();
    }

    private void loadBooks() {
        progressDialog = ProgressDialog.show(this, "", "正在加载...");

        ServerDataDaoImpl dataDao = new ServerDataDaoImpl();
        // Decoding and parsing run on the network thread; only indexOK is posted to the main
        // thread.
        dataDao.chapters(this, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String body = ServerDataDao.checkAndDecode(response.body().string());
                RenziChapters obj = JSON.parseObject(body, RenziChapters.class);

                new Handler(Looper.getMainLooper())
                        .post(() -> indexOK(obj));
            }

            @Override
            public void failed(IOException e) {
                new Handler(Looper.getMainLooper())
                        .post(() -> {
                            progressDialog.dismiss();
                            Toast.makeText(HanziChaptersActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                        });
                // Logged on the network thread, after the toast has been posted.
                Log.d("test", String.valueOf(e.getMessage()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter reads the learned set once, so a new one shows words learned meanwhile.
        if (mControlsView != null) {
            showData();
        }
    }

    private void showData() {
        // Each call makes a fresh layout manager and a fresh adapter: six columns, scrolling
        // vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mControlsView.setLayoutManager(layoutManager);
        mControlsView.setAdapter(new ChaptersListAdapter(this, bookItemList, entry.getShowIndex()));
    }

    final void indexOK(RenziChapters obj) {
        // Dismissed first so the dialog closes even when the response has no data; in that case
        // the grid is never built and onResume stays a no-op.
        progressDialog.dismiss();

        if (obj == null || obj.getData() == null) {
            return;
        }

        mControlsView = (RecyclerView) this.findViewById(R.id.book_list_view);
        bookItemList = obj.getData();

        showData();
    }

    public void openBook(RenziChapter chapter) {
        // A missing needPro counts as false, so such a chapter always opens.
        Boolean needPro = chapter.getNeedPro() == null ? false : chapter.getNeedPro();

        if (!DuduConfig.isPro(this) && needPro) {
            startActivity(new Intent(this, VipActivity.class));
            return;
        }

        Intent intent = new Intent(this, HanziChapterActivity.class);
        // The chapter is passed on as JSON under the json extra.
        intent.putExtra("json", JSON.toJSONString(chapter));
        startActivity(intent);
    }

}
