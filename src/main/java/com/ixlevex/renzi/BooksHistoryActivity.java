/*
 * Shows the learning history as a four-column grid of book view logs grouped by date. onCreate
 * makes the screen full screen, sets a fixed title and back button, then calls loadBooks.
 * loadBooks reads every BookViewLog from LitePal in descending id order, groups them into
 * DuduHistory sections and gives the sections to BookHistoryAdapter, with a
 * SectionedSpanSizeLookup set on the grid.
 */
package com.ixlevex.renzi;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.dao.db.BookViewLog;
import com.ixlevex.renzi.model.BookHistoryAdapter;
import com.ixlevex.renzi.model.SectionedSpanSizeLookup;
import com.ixlevex.renzi.model.server.DuduHistory;
import com.ixlevex.renzi.model.server.DuduIndexEntry;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class BooksHistoryActivity extends AppCompatActivity {
    private DuduIndexEntry entry;
    private List<DuduHistory> bookItemList = new ArrayList<>();
    private RecyclerView mControlsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }

        setContentView(R.layout.books_list);

        // 标题
        entry = new DuduIndexEntry();
        entry.setBook("history");
        entry.setTitle("已学");
        entry.setSubTitle("");
        entry.setShowIndex(false);

        TextView textView = findViewById(R.id.hnm_title);
        textView.setText(entry.getTitle());

        textView = findViewById(R.id.hnm_sub_title);
        textView.setText(entry.getSubTitle());

        Button backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(v -> BooksHistoryActivity.this.finish());

        HQUtil.initImg(this);

        loadBooks();

        MobclickAgent.onEvent(this, "booksList", entry.getBook());
    }

    private void loadBooks() {
        mControlsView = findViewById(R.id.book_list_view);
        List<DuduHistory> histories = new ArrayList<>();

        // Descending id, so the most recently stored logs come first.
        List<BookViewLog> all = LitePal.order("id desc").find(BookViewLog.class);
        String prevDate = null;
        List<BookViewLog> sectionLogs = new ArrayList<>();
        DuduHistory hr = null;
        for(BookViewLog item : all){
            // A section starts whenever the date differs from the previous log's date, ignoring
            // case. Only neighbouring logs are merged, so dates A, A, B, A give three sections: A
            // with two logs, B with one, and A with one.
            if(prevDate == null || !item.getMyDate().equalsIgnoreCase(prevDate)){
                hr = new DuduHistory();
                sectionLogs = new ArrayList<>();
                hr.setList(sectionLogs);
                prevDate = item.getMyDate();
                hr.setMyDate(prevDate);
                histories.add(hr);
            }
            // Appended to sectionLogs, the list most recently passed to the current section's
            // setList.
            sectionLogs.add(item);
        }

        bookItemList = histories;

        // Book List
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mControlsView.setLayoutManager(gridLayoutManager);
        BookHistoryAdapter adapter = new BookHistoryAdapter(bookItemList, this);
        // Set as the grid's span size lookup, built from the adapter and the grid layout manager.
        SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(adapter, gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(lookup);
        mControlsView.setAdapter(adapter);
    }
}
