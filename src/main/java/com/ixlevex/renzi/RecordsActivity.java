/*
 * Lists the recordings stored in the LitePal DuduRecord table as a six-column grid, newest first.
 * onCreate runs the query, warns with a toast when nothing is found and binds a RecordsListAdapter
 * that holds the activity. The public reloadData repeats the same query and swaps in a fresh
 * adapter, so it may only be called after onCreate has set mControlsView.
 */
package com.ixlevex.renzi;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.dao.db.DuduRecord;
import com.ixlevex.renzi.model.RecordsListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class RecordsActivity extends AppCompatActivity {

    private RecyclerView mControlsView;

    private List<DuduRecord> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.records_list);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar !=null){
            actionBar.hide();
        }

        HQUtil.initImg(this);


        // Rows with an empty fileName are excluded, and descending id order puts the most recently
        // inserted record first.
        records = LitePal.where("fileName !=''").order("id desc").find(DuduRecord.class);


        Log.d("data", "size:" + records.size());

        // An empty result still builds the empty grid below; the toast is the only feedback.
        if (records.size() <= 0) {
            Toast.makeText(this, "暂无录音记录", Toast.LENGTH_LONG).show();
        }

        mControlsView = (RecyclerView) findViewById(R.id.records_list_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mControlsView.setLayoutManager(gridLayoutManager);
        // The adapter receives this activity, which gives it a way to reach reloadData.
        RecordsListAdapter adapter = new RecordsListAdapter(records, this);
        mControlsView.setAdapter(adapter);

        Button backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> finish());
    }

    /**
     * Builds a new adapter instead of notifying the old one, so the grid always reflects exactly
     * the latest query result.
     */
    public void reloadData(){
        records = LitePal.where("fileName !=''").order("id desc").find(DuduRecord.class);
        RecordsListAdapter adapter = new RecordsListAdapter(records, this);
        mControlsView.setAdapter(adapter);
    }

}
