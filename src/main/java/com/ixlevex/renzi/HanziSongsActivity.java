/*
 * Shows a full-screen, two-column grid of songs and poems fetched from the server under a fixed
 * title. onCreate sets up the window and header, then loadBooks requests the list while a progress
 * dialog is up. The network callback hands the parsed result to indexOK on the main thread, which
 * dismisses the dialog and binds a SongListAdapter. openBook opens a chosen song in
 * HanziStoryActivity or, for pro-only songs when the user is not pro, the VIP screen.
 */
package com.ixlevex.renzi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.ServerDataDao;
import com.ixlevex.renzi.dao.implement.ServerDataDaoImpl;
import com.ixlevex.renzi.model.SongListAdapter;
import com.ixlevex.renzi.model.renzi.RenziSong;
import com.ixlevex.renzi.model.renzi.RenziSongEntry;
import com.ixlevex.renzi.model.server.DuduIndexEntry;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class HanziSongsActivity extends AppCompatActivity {

    //基本数据结构,只是维护列表本身的信息展示
    private DuduIndexEntry entry;

    //显示列表的部分,用的是Grid布局
    private RecyclerView mControlsView;

    //列表项数据,具体内容
    private List<RenziSongEntry> bookItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        //请求无标题
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Fullscreen flags plus the hidden action bar give the list the whole screen.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar ab = getSupportActionBar();
        if (null != ab)
            ab.hide();
        //加载页面布局
        setContentView(R.layout.books_list);
        //设置显示标题和副标题
        entry = new DuduIndexEntry();
        // The entry is built locally rather than loaded; it only feeds the header text and the
        // analytics tag.
        entry.setBook("songs");
        entry.setTitle("诗词儿歌");
        entry.setSubTitle("");
        entry.setShowIndex(false);

        TextView mTitleView = findViewById(R.id.hnm_title);
        mTitleView.setText(entry.getTitle());
        mTitleView = findViewById(R.id.hnm_sub_title);
        mTitleView.setText(entry.getSubTitle());
        final HanziSongsActivity a = this;
        findViewById(R.id.back_button).setOnClickListener(v -> a.finish());

        HQUtil.initImg(this);
        loadBooks();
        // Records an analytics event "all" tagged with the book name "songs".
        MobclickAgent.onEvent(HanziSongsActivity.this, "all", this.entry.getBook());
    }

    /**
     * Kept as a field so the network callbacks and indexOK can dismiss it.
     */
    ProgressDialog progressDialog;

    private void loadBooks() { //页面加载获取
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        new ServerDataDaoImpl().songs(this, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // The body passes through ServerDataDao.checkAndDecode before being parsed into
                // RenziSong; only the UI step is posted to the main looper.
                String json = ServerDataDao.checkAndDecode(response.body().string());
                RenziSong result = JSON.parseObject(json, RenziSong.class);
                new Handler(Looper.getMainLooper()).post(() -> indexOK(result));
            }

            @Override
            public void failed(IOException e) {
                // Dismissal and the error toast run on the main thread because the callback may
                // arrive elsewhere.
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(HanziSongsActivity.this,
                            "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                });
                Log.d("test", String.valueOf(e.getMessage()));
            }
        });
    }

    final void indexOK(RenziSong result) {
        Log.d("test", String.valueOf(result));
        // Dismissed before the null check, so a null result or null data still clears the dialog
        // but leaves the list unbound.
        progressDialog.dismiss();
        if (result == null || result.getData() == null) return;
        mControlsView = findViewById(R.id.book_list_view);
        bookItemList = result.getData();
        //设置网格样式
        GridLayoutManager glm = new GridLayoutManager(this, 2);
        glm.setOrientation(LinearLayoutManager.VERTICAL);
        mControlsView.setLayoutManager(glm);
        SongListAdapter sla = new SongListAdapter(this, bookItemList, false);
        mControlsView.setAdapter(sla);
    }

    public void openBook(RenziSongEntry entry) {
        Boolean vip = DuduConfig.isPro(this);
        // A missing needPro flag counts as free; a non-pro user opening a pro song is sent to
        // VipActivity instead.
        Boolean needPro = entry.getNeedPro() == null ? false : entry.getNeedPro();
        if (!vip && needPro) {
            startActivity(new Intent(this, VipActivity.class));
            return;
        }
        Intent intent = new Intent(this, HanziStoryActivity.class);
        // The story screen receives the song id under "storyId" and the type "song" under
        // "storyType".
        intent.putExtra("storyId", entry.getSongId());
        intent.putExtra("storyType", "song");
        startActivity(intent);
    }
}
