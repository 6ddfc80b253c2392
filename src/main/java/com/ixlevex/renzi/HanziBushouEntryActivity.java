/*
 * Detail screen for one radical, built only from the RenziChapterBushou passed as JSON in the
 * intent, with no network request. onCreate fills the large character label, using a typeface
 * loaded from the bundled kaiti.ttf asset, along with the subtitle and description, then showData
 * lists the radical's words in a three-column grid. openBook(i) forwards the whole radical, the
 * chosen index and an isBushou flag to HanziChapterLearnActivity.
 */
package com.ixlevex.renzi;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.model.BushouEntryAdapter;
import com.ixlevex.renzi.model.renzi.RenziChapterBushou;
import com.ixlevex.renzi.model.server.DuduIndexEntry;

import java.util.ArrayList;
import java.util.List;

public class HanziBushouEntryActivity extends AppCompatActivity {

    private RecyclerView mControlsView;
    /**
     * Replaced by the radical's own word list in showData.
     */
    private List<String> bookItemList = new ArrayList<>();

    private DuduIndexEntry entry;
    private RenziChapterBushou chapter;

    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.bushou_chapter);

        String json = getIntent().getStringExtra("json");

        // If parsing yields null, the calls below throw NullPointerException.
        this.chapter = JSON.parseObject(json, RenziChapterBushou.class);

        TextView hanziLabel = (TextView)this.findViewById(R.id.hanziLabel);
        hanziLabel.setText(chapter.getTitle2());

        TextView textView12 = (TextView)this.findViewById(R.id.textView12);
        textView12.setText(chapter.getSubTitle());

        TextView textView13 = (TextView)this.findViewById(R.id.textView13);
        textView13.setText(chapter.getDescript());

        // Loaded from the app's assets and kept in a field; only the large character label uses
        // it.
        typeface = Typeface.createFromAsset(getAssets(),"kaiti.ttf");
        hanziLabel.setTypeface(typeface);

        this.entry = new DuduIndexEntry();
        this.entry.setBook("songs");
        this.entry.setTitle("部首专题");
        this.entry.setSubTitle("");
        this.entry.setShowIndex(false);

        Button buttonBack = (Button) findViewById(R.id.back_button);
        buttonBack.setOnClickListener(view -> {
            finish();
        });

        HQUtil.initImg(this);

        showData();
    }


    private void showData() {
        Log.d("test", chapter.toString());

        mControlsView = (RecyclerView) this.findViewById(R.id.book_list_view);
        // The adapter gets the radical's list reference directly, so grid positions are indices
        // into chapter.getWords().
        bookItemList = chapter.getWords();
        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

        // 设置纵向布局
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mControlsView.setLayoutManager(layoutManager);
        BushouEntryAdapter adapter = new BushouEntryAdapter(this, bookItemList);
        mControlsView.setAdapter(adapter);
    }

    /**
     * i is a grid position, sent as "curIndex". The whole radical is serialized again, so the
     * learning screen receives every word and not only the chosen one.
     */
    public void openBook(int i) {
        Intent j = new Intent(this, HanziChapterLearnActivity.class);

        String json = JSON.toJSONString(chapter);
        j.putExtra("json", json);

        j.putExtra("curIndex", i);
        j.putExtra("isBushou", true);
        startActivity(j);
    }

}
