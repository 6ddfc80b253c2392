/*
 * Shows a fullscreen, eight-column grid of strings read from a JSON array asset named by the
 * "file" extra, with the "title" extra as the heading. loadBooks reads and parses the asset once
 * in onCreate and calls showData, which builds a fresh layout manager and PinyinAllListAdapter.
 * onResume calls showData again whenever the list and view exist.
 */
package com.ixlevex.renzi;

import android.os.Bundle;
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
import com.ixlevex.renzi.model.PinyinAllListAdapter;
import com.ixlevex.renzi.model.SectionedSpanSizeLookup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PinyinAllActivity extends AppCompatActivity  {
    private List<String> bookItemList=new ArrayList<String>();
    private RecyclerView mControlsView;
    private String file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, and here that comes right after
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.pinyin_list);
        file=this.getIntent().getStringExtra("file");
        String title=this.getIntent().getStringExtra("title");
        TextView textView = (TextView)findViewById(R.id.hnm_title);
        textView.setText(title);
        ((Button) findViewById(R.id.back_button)).setOnClickListener(v->{
            this.finish();
        });
        HQUtil.initImg(this);
        loadBooks();

    }

    /**
     * If the asset cannot be read, the trace is printed and json stays null, which is still passed
     * to parseArray.
     */
    private void loadBooks(){
        mControlsView = (RecyclerView) findViewById(R.id.book_list_view);
        String json = null;
        try {
            json = HQUtil.readTextFile(getAssets().open(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        bookItemList = JSON.parseArray(json, String.class);
        showData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start the grid is built twice.
        if (bookItemList!=null && mControlsView!=null) {
            showData();
            return;
        }
    }

    private void showData(){
        GridLayoutManager layoutManager = new GridLayoutManager(this, 8);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mControlsView.setLayoutManager(layoutManager);
        PinyinAllListAdapter adapter = new PinyinAllListAdapter(bookItemList, this,false);
        // The span lookup gets the same adapter instance that is then set on the view.
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter,layoutManager));
        mControlsView.setAdapter(adapter);
    }


}
