/*
 * Shows the pinyin index screen. It has three fixed buttons and a server-loaded list shown in an
 * 8-column grid. Each button opens PinyinAllActivity with its own "file" and "title" extras.
 * loadBooks fetches the index, and its callback posts indexOK to the main thread; indexOK stores
 * the list, finds the RecyclerView and calls showData. onResume rebuilds the grid again, but only
 * once indexOK has set mControlsView.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.ServerDataDao;
import com.ixlevex.renzi.dao.implement.ServerDataDaoImpl;
import com.ixlevex.renzi.model.PinyinListAdapter;
import com.ixlevex.renzi.model.SectionedSpanSizeLookup;
import com.ixlevex.renzi.model.renzi.RenziPinyinIndex;
import com.ixlevex.renzi.model.renzi.RenziPinyinIndexEntry;
import com.ixlevex.renzi.model.server.DuduIndexEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class PinyinIndexActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
        setContentView(R.layout.pinyin_index);

        PinyinIndexActivity self = this;

        Button backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> {
            self.finish();
        });

        Button button2 = findViewById(R.id.button_2);
        button2.setOnClickListener(v -> {
            Intent intent = new Intent(self, PinyinAllActivity.class);
            // The same activity serves all three buttons; only the file name and title extras
            // differ.
            intent.putExtra("file", "pinyin_sm.json");
            intent.putExtra("title", "所有声母");
            self.startActivity(intent);
        });

        Button button3 = findViewById(R.id.button_3);
        button3.setOnClickListener(v -> {
            Intent intent = new Intent(self, PinyinAllActivity.class);
            intent.putExtra("file", "pinyin_ym.json");
            intent.putExtra("title", "所有韵母");
            self.startActivity(intent);
        });

        Button button4 = findViewById(R.id.button_4);
        button4.setOnClickListener(v -> {
            Intent intent = new Intent(self, PinyinAllActivity.class);
            intent.putExtra("file", "pinyin_sd.json");
            intent.putExtra("title", "所有声调");
            self.startActivity(intent);
        });

        HQUtil.initImg(this);
        loadBooks();
    }

    private RecyclerView mControlsView;

    private List<RenziPinyinIndexEntry> bookItemList = new ArrayList<>();
    ProgressDialog progressDialog;

    private void loadBooks() {
        // The dialog stays up until indexOK or the failure path dismisses it.
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        ServerDataDaoImpl serverDataDao = new ServerDataDaoImpl();
        PinyinIndexActivity self = this;
        serverDataDao.pinyin(this, new HttpClient.MyCallback() {
            @Override
            public void success(@NonNull Response response) throws IOException {
                // The response is read and parsed in the callback, and only the parsed index is
                // posted to the main thread.
                String txt = ServerDataDao.checkAndDecode(response.body().string());
                RenziPinyinIndex m = JSON.parseObject(txt, RenziPinyinIndex.class);
                new Handler(Looper.getMainLooper()).post(() -> {
                    self.indexOK(m);
                });
            }

            @Override
            public void failed(@NonNull IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // On failure the dialog is dismissed and the grid is never built, so onResume
                    // also skips it.
                    progressDialog.dismiss();
                    Toast.makeText(self, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                });
                Log.d("test", String.valueOf(e.getMessage()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the network reply hasn't arrived, so mControlsView is still null and
        // nothing is built.
        if( bookItemList == null || mControlsView == null)
            return;

        showData();
    }

    private void showData(){
        // The grid has 8 columns. The span lookup gets both the adapter and the manager to set
        // each item's width.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 8);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mControlsView.setLayoutManager(layoutManager);

        PinyinListAdapter adapter = new PinyinListAdapter(bookItemList, this);
        SectionedSpanSizeLookup sectionedSpanSizeLookup = new SectionedSpanSizeLookup(adapter, layoutManager);
        layoutManager.setSpanSizeLookup(sectionedSpanSizeLookup);
        // A new adapter is made on each call, so each resume shows the current bookItemList.
        mControlsView.setAdapter(adapter);
    }


    private DuduIndexEntry entry;

    final void indexOK(RenziPinyinIndex index) {
        Log.d("test", String.valueOf(index));

        // Dismissed before the null check, so the dialog closes even when the reply has no data.
        progressDialog.dismiss();

        if (index == null || index.getData() == null)
            return;

        // The view is looked up only here. That ties onResume's rebuild to a successful load.
        mControlsView = findViewById(R.id.book_list_view);

        bookItemList = index.getData();

        showData();
    }
}
