/*
 * Shows the characters marked as learned in a sectioned grid and lets the user add more by typing
 * them. onCreate builds a local header descriptor, wires the back and import buttons, then calls
 * loadBooks, which reads HanziLog.hanziLearnedList() and puts it into an eight-column grid. The
 * import dialog hands the typed text to importLearned. That method marks each Chinese character as
 * done through HanziLog and then calls loadBooks again, so the grid reflects the new entries.
 */
package com.ixlevex.renzi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.dao.db.HanziLog;
import com.ixlevex.renzi.dao.db.HanziLogDate;
import com.ixlevex.renzi.model.HanziLearnedListAdapter;
import com.ixlevex.renzi.model.SectionedSpanSizeLookup;
import com.ixlevex.renzi.model.server.DuduIndexEntry;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HanziLearnedActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private RecyclerView mControlsView;
    private List<HanziLogDate> bookItemList = new ArrayList<>();
    /**
     * Built in onCreate rather than loaded; its title and subtitle fill the header, and its book
     * name labels the analytics event.
     */
    private DuduIndexEntry entry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.learned_list);

        entry = new DuduIndexEntry();
        entry.setBook("history");
        entry.setTitle("已学");
        entry.setSubTitle("");
        entry.setShowIndex(false);

        TextView title = (TextView)findViewById(R.id.hnm_title);
        title.setText(entry.getTitle());
        TextView subTitle = (TextView)findViewById(R.id.hnm_sub_title);
        subTitle.setText(entry.getSubTitle());

        Button back2 = (Button) findViewById(R.id.back_button);
        HanziLearnedActivity activity = this;
        back2.setOnClickListener(view -> {
            activity.finish();
        });

        Button importButton = (Button) findViewById(R.id.buttonImport);
        // Confirm passes the whole field text to importLearned, while cancel, back and an outside
        // touch all just close the dialog.
        importButton.setOnClickListener(view -> {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("请输入已学汉字");
            final EditText edit = new EditText(activity);
            builder.setView(edit);

            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int value) {
                    activity.importLearned(edit.getText().toString());
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        });

        HQUtil.initImg(this);

        loadBooks();

        MobclickAgent.onEvent(HanziLearnedActivity.this, "all", entry.getBook());
    }

    /**
     * Walks the text one char at a time. A char that trims to empty is skipped, and only chars
     * that pass HQUtil.isHasChinese are counted and marked. Repeats are counted each time, so "人人"
     * gives a count of 2 and two selectDoneHanzi calls. Empty input only shows the prompt toast.
     */
    final void importLearned(String raw) {
        if (raw.length() > 0) {
            int count = 0;
            int len = raw.length();
            for (int idx = 0; idx < len; idx++) {
                String hanzi = raw.substring(idx, idx+1).trim();
                if (hanzi.length() > 0 && HQUtil.isHasChinese(hanzi)) {
                    count++;
                    HanziLog.selectDoneHanzi(hanzi);
                }
            }
            Toast.makeText(this, "已导入" + count + "个汉字", Toast.LENGTH_SHORT).show();
            // Reloads so the grid shows the newly marked characters.
            loadBooks();
        } else {
            Toast.makeText(this, "没有导入，请输入已学汉字", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a new layout manager and adapter on every call instead of updating the old ones;
     * runs from onCreate and after each import.
     */
    private void loadBooks() {
        mControlsView = (RecyclerView) findViewById(R.id.book_list_view);
        bookItemList = HanziLog.hanziLearnedList();

        int columns = 8;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, columns);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);

        mControlsView.setLayoutManager(gridLayoutManager);

        HanziLearnedListAdapter adapter = new HanziLearnedListAdapter(bookItemList, this);
        // The lookup gets the adapter so it can size each position from the adapter's sections,
        // which is why the adapter must exist before the lookup is set.
        gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, gridLayoutManager));
        mControlsView.setAdapter(adapter);
    }
}
