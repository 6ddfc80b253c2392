/*
 * Shows a grid of entries fetched from the server for the book key given in the launching intent,
 * and sends a chosen entry to the membership screen, a nested list, a level list or a book viewer.
 * onCreate copies the intent extras into a DuduIndexEntry, fills the header and calls loadBooks.
 * The success callback reads, decodes and parses the body on the callback's thread, then posts
 * indexOK to the main looper, which dismisses the progress dialog and installs a four-column
 * adapter. openBook chooses the next screen from the entry's type and the current membership
 * state. The membership value captured in onCreate lets onResume redraw the grid when that state
 * has changed.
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
import com.ixlevex.renzi.model.BookListAdapter;
import com.ixlevex.renzi.model.server.DuduIndexEntry;
import com.ixlevex.renzi.model.server.DuduList;
import com.ixlevex.renzi.model.server.DuduListEntry;
import com.ixlevex.renzi.model.server.DuduListEntrySaved;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class BooksListActivity extends AppCompatActivity {

    private RecyclerView mControlsView;
    /**
     * Replaced wholesale by the server list in indexOK, and the adapter gets this same list
     * reference.
     */
    private List<DuduListEntry> bookItemList = new ArrayList<>();

    /**
     * Prefix joined to each item's cover path in openBook; it is null when the launching intent
     * has no "coverUrl" extra.
     */
    private String coverUrl;
    private DuduIndexEntry entry;
    /**
     * Membership state captured in onCreate; onResume compares the live value against it.
     */
    private Boolean isPro = false;

    ProgressDialog progressDialog;

    public String getCoverUrl() {
        return coverUrl;
    }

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

        isPro = DuduConfig.isPro(this);

        coverUrl = getIntent().getStringExtra("coverUrl");

        this.entry = new DuduIndexEntry();
        this.entry.setBook(getIntent().getStringExtra("book"));
        this.entry.setTitle(getIntent().getStringExtra("title"));
        this.entry.setSubTitle(getIntent().getStringExtra("subTitle"));
        // Defaults to false when the extra is absent; the value is passed on to the adapter in
        // indexOK.
        this.entry.setShowIndex(getIntent().getBooleanExtra("showIndex", false));

        TextView hnm_title = (TextView) this.findViewById(R.id.hnm_title);
        hnm_title.setText(this.entry.getTitle());
        TextView hnm_sub_title = (TextView) this.findViewById(R.id.hnm_sub_title);
        hnm_sub_title.setText(this.entry.getSubTitle());

        Button buttonBack = (Button) findViewById(R.id.back_button);
        buttonBack.setOnClickListener(view -> finish());

        HQUtil.initImg(this);

        // The grid stays empty until the request completes and indexOK runs.
        loadBooks();

        MobclickAgent.onEvent(this, "booksList", this.entry.getBook());
    }


    protected void onResume() {
        super.onResume();

        // Only acts once indexOK has set mControlsView, and only when membership differs from the
        // onCreate snapshot, so the adapter rebinds its items with the new state.
        if (DuduConfig.isPro(this) != isPro && mControlsView != null) {
            mControlsView.getAdapter().notifyDataSetChanged();
        }
    }

    private void loadBooks() {
        // The dialog stays up until indexOK or the failure handler dismisses it.
        progressDialog = ProgressDialog.show(this, "", "正在加载...");

        ServerDataDaoImpl dataDao = new ServerDataDaoImpl();
        dataDao.post(this, this.entry.getBook(), new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String bodyCrypt = response.body().string();
                // The body is checked and decoded before JSON parsing, and all of this happens
                // before the switch to the main thread.
                String body = ServerDataDao.checkAndDecode(bodyCrypt);
                DuduList obj = JSON.parseObject(body, DuduList.class);

                // indexOK touches views, so it is posted to the main looper.
                new Handler(Looper.getMainLooper())
                        .post(() -> indexOK(obj));
            }

            @Override
            public void failed(IOException e) {
                // Failures also reach the UI only through the main looper: the dialog is dismissed
                // and the exception message is shown in a toast.
                new Handler(Looper.getMainLooper())
                        .post(() -> {
                            progressDialog.dismiss();
                            Toast.makeText(BooksListActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                        });
                Log.d("test", String.valueOf(e.getMessage()));
            }
        });
    }


    final void indexOK(DuduList obj) {
        Log.d("test", String.valueOf(obj));

        progressDialog.dismiss();
        // A body that parses to null leaves the grid without an adapter.
        if (obj == null) return;

        mControlsView = (RecyclerView) this.findViewById(R.id.book_list_view);
        bookItemList = obj.getData();
        // Four columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);

        // 设置纵向布局
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mControlsView.setLayoutManager(layoutManager);
        BookListAdapter adapter = new BookListAdapter(this, bookItemList, coverUrl, this.entry.getShowIndex());
        mControlsView.setAdapter(adapter);
    }

    public void openBook(DuduListEntry item) {
        Boolean isPro = DuduConfig.isPro(this);
        // A null needPro counts as false, so untagged items are open to everyone.
        Boolean needPro = item.getNeedPro()==null?false:item.getNeedPro();

        // A non-member who opens a pro item is sent to VipActivity, and nothing else happens.
        if (!isPro && needPro) {
            Intent i = new Intent(this, VipActivity.class);
            startActivity(i);
            return;
        }

        // Type matching ignores case. A level book passes its json field as the "book" key to
        // RazListActivity.
        if ("raz_level_book".equalsIgnoreCase(item.getType())) {
            Intent i = new Intent(this, RazListActivity.class);
            i.putExtra("book", item.getJson());
            i.putExtra("subTitle", item.getSubTitle());
            i.putExtra("title", item.getTitle2());
            i.putExtra("showIndex", item.getShowIndex());
            i.putExtra("coverUrl", item.getCoverUrl());
            startActivity(i);
            return;
        }

        // A "list" entry reopens this same activity one level deeper and uses the English title as
        // both the book key and the header title.
        if ("list".equalsIgnoreCase(item.getType())) {
            Intent i = new Intent(this, BooksListActivity.class);
            i.putExtra("book", item.getTitle().getEn());
            i.putExtra("subTitle", item.getTitle2());
            i.putExtra("title", item.getTitle().getEn());
            i.putExtra("showIndex", item.getShowIndex());
            i.putExtra("coverUrl", item.getCoverUrl());
            startActivity(i);
            return;
        }

        // Any other type is treated as a readable book, and a snapshot of the entry goes to
        // BookViewActivity as a JSON string.
        DuduListEntrySaved saved = new DuduListEntrySaved();
        saved.setJson(item.getJson());
        saved.setBaseUrl(item.getBaseUrl());
        saved.setBookIndex(item.getBookIndex());
        // With coverUrl "P" and cover "c.png" the saved cover is "Pc.png"; with no coverUrl the
        // item's own cover is kept as it is.
        saved.setCover(coverUrl==null?item.getCover():coverUrl + item.getCover());
        saved.setLevel(item.getLevel());
        saved.setNeedPro(item.getNeedPro());
        saved.setRemote(item.getRemote());
        saved.setTitle(item.getTitle());

        // Plain concatenation with no separator added: baseUrl "b/" and json "x.json" give
        // "b/x.json".
        String localJsonPath = item.getBaseUrl() + item.getJson();
        saved.setJsonUrl(localJsonPath);

        Intent i = new Intent(this, BookViewActivity.class);
        i.putExtra("book", item.getTitle().getEn());
        i.putExtra("json", JSON.toJSONString(saved));
        i.putExtra("jsonUrl", localJsonPath);
        i.putExtra("baseUrl", item.getBaseUrl());
        startActivity(i);
    }

}
