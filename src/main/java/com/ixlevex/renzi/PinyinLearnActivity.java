/*
 * Shows a fixed list of six initial-consonant groups in a 2-column grid; nothing is loaded from
 * the network. onCreate calls loadBooks, which fills the list, finds the RecyclerView and calls
 * showData. onResume calls showData again, so a new adapter is made when the screen is created and
 * again on each resume.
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

import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.model.PinyinAllListAdapter;
import com.ixlevex.renzi.model.SectionedSpanSizeLookup;

import java.util.ArrayList;
import java.util.List;

public class PinyinLearnActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
        setContentView(R.layout.pinyin_list);

        TextView tv = findViewById(R.id.hnm_title);
        tv.setText("整体认知");

        PinyinLearnActivity self = this;

        Button backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> {
            self.finish();
        });

        HQUtil.initImg(this);
        loadBooks();
    }

    private RecyclerView mControlsView;

    private List<String> bookItemList = new ArrayList<>();

    private void loadBooks() {
        mControlsView = (RecyclerView) findViewById(R.id.book_list_view);
        // Each string is one group of initials separated by spaces, and the adapter receives them
        // in this order.
        bookItemList = new ArrayList<>();
        bookItemList.add("b p m f");
        bookItemList.add("d t n l");
        bookItemList.add("g k h");
        bookItemList.add("j q x");
        bookItemList.add("z c s r");
        bookItemList.add("zh ch sh y w");

        showData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both fields are set in onCreate, so this check passes on every resume after creation.
        if( bookItemList == null || mControlsView == null)
            return;

        showData();
    }

    private void showData(){
        // Two columns per row, with span widths set by the sectioned lookup built from the
        // adapter.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mControlsView.setLayoutManager(layoutManager);

        PinyinAllListAdapter adapter = new PinyinAllListAdapter(bookItemList, this, true);
        SectionedSpanSizeLookup sectionedSpanSizeLookup = new SectionedSpanSizeLookup(adapter, layoutManager);
        layoutManager.setSpanSizeLookup(sectionedSpanSizeLookup);
        mControlsView.setAdapter(adapter);
    }

    private String file;
}
