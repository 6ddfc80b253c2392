/*
 * Shows every character grouped into chapters in an eight-column sectioned grid. The same screen
 * serves a stroke-order variant when the intent's "bishun" extra is 1. loadBooks requests the
 * chapter list, and the callback decodes and parses it before posting indexOK to the main looper.
 * indexOK stores the list and the view, and showData builds the layout manager, adapter and span
 * lookup. onResume calls showData again once data has loaded, so the grid is rebuilt each time the
 * screen resumes.
 */
package com.ixlevex.renzi;

import android.app.ProgressDialog;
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
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.ServerDataDao;
import com.ixlevex.renzi.dao.implement.ServerDataDaoImpl;
import com.ixlevex.renzi.model.HanziAllListAdapter;
import com.ixlevex.renzi.model.SectionedSpanSizeLookup;
import com.ixlevex.renzi.model.renzi.RenziChapter;
import com.ixlevex.renzi.model.renzi.RenziChapters;
import com.ixlevex.renzi.model.server.DuduIndexEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class HanziAllActivity extends AppCompatActivity {

    private RecyclerView mControlsView;
    /**
     * Starts as an empty list, so onResume's null check passes at first. Whether data has loaded
     * is shown by mControlsView, which is only set after a successful load.
     */
    private List<RenziChapter> bookItemList = new ArrayList<>();

    private DuduIndexEntry entry;
    ProgressDialog progressDialog;
    /**
     * Passed to the adapter on every rebuild in showData.
     */
    private boolean isBishun = false;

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

        int mType = getIntent().getIntExtra("bishun", 0);
        String title = getIntent().getStringExtra("title");

        // Any other value, including the default 0 when the extra is absent, means the plain
        // all-characters mode.
        isBishun = (mType==1);

        this.entry = new DuduIndexEntry();
        this.entry.setBook("history");
        // The title comes from the intent only in stroke-order mode; otherwise a fixed label is
        // used.
        this.entry.setTitle((mType==1)?title:"所有汉字");
        this.entry.setSubTitle("");
        this.entry.setShowIndex(false);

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
        // Unlike the book list, this request takes no book key.
        dataDao.chapters(this, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String bodyCrypt = response.body().string();
                String body = ServerDataDao.checkAndDecode(bodyCrypt);
                RenziChapters obj = JSON.parseObject(body, RenziChapters.class);

                new Handler(Looper.getMainLooper())
                        .post(() -> indexOK(obj));
            }

            @Override
            public void failed(IOException e) {
                new Handler(Looper.getMainLooper())
                        .post(() -> {
                            progressDialog.dismiss();
                            Toast.makeText(HanziAllActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                        });
                Log.d("test", String.valueOf(e.getMessage()));
            }
        });
    }

    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, before the response arrives. mControlsView is
        // still null then, so nothing is built.
        if (bookItemList == null || mControlsView == null) {
            return;
        }

        // A fresh layout manager and adapter are created each time, so every resume rebinds all
        // items.
        showData();
    }

    private void showData()
    {
        // Eight columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 8);

        // 设置纵向布局
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mControlsView.setLayoutManager(layoutManager);
        HanziAllListAdapter adapter = new HanziAllListAdapter(bookItemList, this, isBishun);
        // Per-item span sizes come from SectionedSpanSizeLookup, which is given both the adapter
        // and this manager.
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
        mControlsView.setAdapter(adapter);
    }

    final void indexOK(RenziChapters obj) {
        Log.d("test", String.valueOf(obj));

        // The dialog is dismissed before the checks, so it also closes on an empty or unparsable
        // response.
        progressDialog.dismiss();

        // With no data, mControlsView stays null, and later resumes skip showData.
        if (obj == null || obj.getData() == null) {
            return;
        }

        mControlsView = (RecyclerView) this.findViewById(R.id.book_list_view);
        bookItemList = obj.getData();

        showData();
    }

}
