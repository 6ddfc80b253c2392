/*
 * Lists radical entries from the server in a six-column grid and opens a detail screen for the one
 * at a given position. onCreate parses a RenziChapter from the "json" extra, sets a fixed header,
 * hides the practice button and calls loadBooks. The success callback decodes and parses the
 * radical list, then posts indexOK to the main looper, which dismisses the dialog and installs the
 * adapter. openBook(p) serializes the entry at index p of bookItemList for
 * HanziBushouEntryActivity, so positions must match the list that indexOK installed.
 */
package com.ixlevex.renzi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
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
import com.ixlevex.renzi.model.BushouListAdapter;
import com.ixlevex.renzi.model.renzi.RenziBushouList;
import com.ixlevex.renzi.model.renzi.RenziChapter;
import com.ixlevex.renzi.model.renzi.RenziChapterBushou;
import com.ixlevex.renzi.model.server.DuduIndexEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class HanziBushouActivity extends AppCompatActivity {

    private RecyclerView mControlsView;
    /**
     * openBook reads entries by index from this list, which stays empty until a load succeeds.
     */
    private List<RenziChapterBushou> bookItemList = new ArrayList<>();

    private DuduIndexEntry entry;
    private RenziChapter chapter;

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

        setContentView(R.layout.chapter);

        String json = getIntent().getStringExtra("json");

        // Built from the "json" extra of the launching intent.
        this.chapter = JSON.parseObject(json, RenziChapter.class);

        this.entry = new DuduIndexEntry();
        this.entry.setBook("songs");
        this.entry.setTitle("部首专题");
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

        Button buttonPractice = (Button) findViewById(R.id.buttonPractice);
        // Set to INVISIBLE rather than GONE, so the button still takes up its space in the chapter
        // layout.
        buttonPractice.setVisibility(View.INVISIBLE);

        HQUtil.initImg(this);

        loadBooks();
    }

    private void loadBooks() {
        // Shown until indexOK or the failure handler dismisses it.
        progressDialog = ProgressDialog.show(this, "", "正在加载...");

        ServerDataDaoImpl dataDao = new ServerDataDaoImpl();
        dataDao.bushouList(this, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String bodyCrypt = response.body().string();
                // The body is checked and decoded before parsing, all before the switch to the
                // main thread.
                String body = ServerDataDao.checkAndDecode(bodyCrypt);
                RenziBushouList obj = JSON.parseObject(body, RenziBushouList.class);

                // Views are only updated from the main looper.
                new Handler(Looper.getMainLooper())
                        .post(() -> indexOK(obj));
            }

            @Override
            public void failed(IOException e) {
                // A network failure dismisses the dialog and shows the exception message in a long
                // toast.
                new Handler(Looper.getMainLooper())
                        .post(() -> {
                            progressDialog.dismiss();
                            Toast.makeText(HanziBushouActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                        });
                Log.d("test", String.valueOf(e.getMessage()));
            }
        });
    }


    final void indexOK(RenziBushouList obj) {
        Log.d("test", String.valueOf(obj));

        // Dismissed before the null check, so the dialog also closes when the body gives no data.
        progressDialog.dismiss();

        // A body that can't be parsed, or null data, leaves the list empty and the grid without an adapter.
        if (obj == null || obj.getData() == null) {
            return;
        }

        mControlsView = (RecyclerView) this.findViewById(R.id.book_list_view);
        bookItemList = obj.getData();
        // Six columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);

        // 设置纵向布局
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mControlsView.setLayoutManager(layoutManager);
        // The adapter gets the same list that openBook indexes, so a position in the grid maps
        // straight to an entry here.
        BushouListAdapter adapter = new BushouListAdapter(this, bookItemList, false);
        mControlsView.setAdapter(adapter);
    }

    /**
     * p is an index into bookItemList; a position outside it throws IndexOutOfBoundsException.
     */
    public void openBook(int p) {
        Intent i = new Intent(this, HanziBushouEntryActivity.class);

        RenziChapterBushou item = bookItemList.get(p);
        // The whole entry is sent as JSON, and the receiving screen parses it back as a
        // RenziChapterBushou.
        String json = JSON.toJSONString(item);
        i.putExtra("json", json);
        startActivity(i);
    }

}
