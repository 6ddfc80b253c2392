/*
 * Shows the entries of one book series as a grid and opens a chosen entry. The series key, titles,
 * cover prefix and index flag arrive as intent extras in onCreate, which then starts loadBooks.
 * The server reply is decoded and parsed on the callback thread, then passed to indexOK on the
 * main thread, which builds a four-column RecyclerView with RazListAdapter. openBook sends
 * members-only entries to VipActivity for non-members; otherwise it packs the entry as JSON and
 * starts BookViewActivity. The isPro snapshot taken in onCreate lets onResume notice a membership
 * change and redraw the list.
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
import com.ixlevex.renzi.model.RazListAdapter;
import com.ixlevex.renzi.model.server.DuduIndexEntry;
import com.ixlevex.renzi.model.server.DuduList;
import com.ixlevex.renzi.model.server.DuduListEntry;
import com.ixlevex.renzi.model.server.DuduListEntrySaved;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class RazListActivity extends AppCompatActivity {

    private RecyclerView mControlsView;

    /**
     * Starts empty and is replaced by the server's list in indexOK; the adapter is built on that
     * replacement list.
     */
    private List<DuduListEntry> bookItemList = new ArrayList<>();

    private ProgressDialog progressDialog;

    private DuduIndexEntry entry;

    /**
     * Optional prefix from the "coverUrl" extra; it may be null, and openBook prepends it to each
     * entry's cover only when it is set.
     */
    private String coverUrl;

    /**
     * Membership state as it was when the screen was created; onResume compares the current state
     * against it.
     */
    private Boolean isPro = false;

    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar !=null){
            actionBar.hide();
        }

        setContentView(R.layout.books_list);

        // Snapshot taken before the list loads, so returning from VipActivity after signing up
        // shows up as a difference in onResume.
        this.isPro = DuduConfig.isPro(this);

        this.coverUrl = getIntent().getStringExtra("coverUrl");

        // Rebuilds the series description from the extras; showIndex defaults to false when the
        // caller did not pass it.
        entry = new DuduIndexEntry();
        entry.setBook(getIntent().getStringExtra("book"));
        entry.setTitle(getIntent().getStringExtra("title"));
        entry.setSubTitle(getIntent().getStringExtra("subTitle"));
        entry.setShowIndex(getIntent().getBooleanExtra("showIndex", false));
        TextView textView = findViewById(R.id.hnm_title);
        textView.setText(entry.getTitle());
        TextView textView2 = findViewById(R.id.hnm_sub_title);
        textView2.setText(entry.getSubTitle());

        Button backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> finish());

        HQUtil.initImg(this);

        // The progress dialog opened here stays up until indexOK or the failure callback dismisses
        // it.
        loadBooks();

        MobclickAgent.onEvent(this, "booksList", entry.getBook());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 刚注册会员回来时需要刷新一下列表
        if (DuduConfig.isPro(this) != this.isPro && mControlsView != null) {
            mControlsView.getAdapter().notifyDataSetChanged();
        }
    }

    private void loadBooks() {
        this.progressDialog = ProgressDialog.show(this, "", "正在加载...");

        ServerDataDao dao = new ServerDataDaoImpl();
        // The request is keyed by the series name; both callbacks post their UI work to the main
        // looper, because views may only be touched from the thread that created them.
        dao.post(this, entry.getBook(), new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String result = response.body().string();
                // The raw body goes through checkAndDecode before JSON parsing into DuduList; a
                // null parse result is handled in indexOK.
                result = ServerDataDao.checkAndDecode(result);
                DuduList data = JSON.parseObject(result, DuduList.class);
                // 解决 Only the original thread that created a view hierarchy can touch its views.
                new Handler(Looper.getMainLooper()).post(() -> indexOK(data));
            }

            @Override
            public void failed(IOException e) {

                // Dismisses the dialog and shows the exception text on the main thread, so the
                // user can leave or retry by reopening the screen.
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(RazListActivity.this, "网络错误，请稍候重试\n" + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                });

                Log.d("test", String.valueOf(e.getMessage()));
            }
        });
    }

    /**
     * Dismisses the dialog before the null check, so it closes even when the reply could not be
     * parsed; with null data the screen simply stays empty.
     */
    final void indexOK(DuduList data) {
        Log.d("test", String.valueOf(data));

        this.progressDialog.dismiss();
        if (data == null) return;

        mControlsView = (RecyclerView) findViewById(R.id.book_list_view);
        bookItemList = data.getData();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mControlsView.setLayoutManager(gridLayoutManager);
        // The adapter gets the list, the cover prefix and the showIndex flag; it is created only
        // once per load.
        RazListAdapter adapter = new RazListAdapter(this, bookItemList, coverUrl, entry.getShowIndex());
        mControlsView.setAdapter(adapter);

    }

    public void openBook(DuduListEntry entry) {
        // Reads membership fresh rather than using the snapshot, so a purchase made since onCreate
        // unlocks entries at once.
        Boolean isPro = DuduConfig.isPro(this);

        // A missing needPro counts as free; for example, a non-member tapping an entry with
        // needPro true goes to VipActivity and nothing else happens.
        Boolean needPro = entry.getNeedPro() == null ? false : entry.getNeedPro().booleanValue();

        if (!isPro && needPro) {
            // 跳转到会员购买页面
            Intent intent = new Intent(RazListActivity.this, VipActivity.class);
            startActivity(intent);
            return;
        }

        // The English part of the title becomes the "book" extra for BookViewActivity.
        String title = entry.getTitle().getEn();

        DuduListEntrySaved data = new DuduListEntrySaved();
        data.setJson(entry.getJson());
        data.setBaseUrl(entry.getBaseUrl());
        data.setBookIndex(entry.getBookIndex());
        // With coverUrl "p/" and cover "c.jpg" the stored cover is "p/c.jpg"; with no prefix it is
        // "c.jpg" unchanged.
        data.setCover(this.coverUrl == null ? entry.getCover() : this.coverUrl + entry.getCover());
        data.setLevel(entry.getLevel());
        data.setNeedPro(entry.getNeedPro());
        data.setRemote(entry.getRemote());
        data.setTitle(entry.getTitle());

        // Plain concatenation with no separator added, so the base URL must already end where the
        // json path begins.
        String jsonUrl = entry.getBaseUrl() + entry.getJson();

        data.setJsonUrl(jsonUrl);

        Intent intent = new Intent(RazListActivity.this, BookViewActivity.class);
        intent.putExtra("book", title);
        // The whole saved entry is sent as a JSON string, and jsonUrl and baseUrl are also sent as
        // separate extras.
        intent.putExtra("json", JSON.toJSONString(data));
        intent.putExtra("jsonUrl", jsonUrl);
        intent.putExtra("baseUrl", entry.getBaseUrl());
        startActivity(intent);
    }
}
