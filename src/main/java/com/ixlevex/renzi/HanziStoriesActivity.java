/*
 * Shows a two-column grid of stories fetched from the server: a mixed set for a level when the
 * launching intent carries a positive level, otherwise the list for the given story type. onCreate
 * hides the window chrome and fills the header from a locally built DuduIndexEntry. It then wires
 * the back and difficulty buttons and starts one of two loaders. Each loader shows a progress
 * dialog, decodes and parses the response inside the network callback, and posts the result to the
 * main thread, where indexOK binds the grid. openBook routes a tapped story either to the VIP
 * screen or to the story game.
 */
package com.ixlevex.renzi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.DeviceInfo;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.ServerDataDao;
import com.ixlevex.renzi.dao.implement.ServerDataDaoImpl;
import com.ixlevex.renzi.model.StoriesListAdapter;
import com.ixlevex.renzi.model.renzi.RenziStories;
import com.ixlevex.renzi.model.renzi.RenziStoryEntry;
import com.ixlevex.renzi.model.server.DuduIndexEntry;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;

public class HanziStoriesActivity extends AppCompatActivity {

    /**
     * Assigned only in indexOK, so it stays null until a load succeeds with data.
     */
    private RecyclerView mControlsView;
    private DuduIndexEntry entry;
    /**
     * Starts empty and is replaced wholesale by the server list in indexOK.
     */
    private List<RenziStoryEntry> bookItemList = new ArrayList<>();
    private Button levelBtn;

    private String storyType;
    /**
     * Defaults to 0 when the intent has no level, which selects loading by story type.
     */
    private int level;
    /**
     * Each loader assigns this before its request, and both the success and failure paths dismiss
     * it, so indexOK relies on a loader having run first.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting a window feature has to happen before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.stories);

        entry = new DuduIndexEntry();
        // The book name stays "songs" for every story type and is only used as the analytics label
        // sent at the end of onCreate.
        entry.setBook("songs");

        storyType = getIntent().getStringExtra("storyType");
        level = getIntent().getIntExtra("level", 0);
        // Calling equalsIgnoreCase on the literal keeps a missing storyType extra from throwing; a
        // null type gets the second title.
        if ("song".equalsIgnoreCase(storyType)) {
            entry.setTitle("诗词儿歌");
        }else{
            entry.setTitle("分级故事");
        }
        entry.setSubTitle("");

        entry.setShowIndex(false);

        levelBtn = findViewById(R.id.levelBtn);
        // Shows the level saved in DuduConfig, not the level passed in the intent.
        levelBtn.setText("难度等级：" + DuduConfig.getLevel(this));
        levelBtn.setOnClickListener(view -> {
            showLevelChoose();
        });

        TextView titleText = findViewById(R.id.hnm_title);
        titleText.setText(entry.getTitle());

        TextView subTitleText = findViewById(R.id.hnm_sub_title);
        subTitleText.setText(entry.getSubTitle());
        Button backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> {
            finish();
        });

        HQUtil.initImg(this);

        // A positive intent level wins over storyType, so storyType is ignored on this path.
        if (level > 0) {
            loadBooksMix();
        } else {
            loadBooks();
        }

        MobclickAgent.onEvent(this, "all", entry.getBook());

    }

    private void showLevelChoose() {
        AnyLayer.dialog(this).contentView(R.layout.level_choose).backgroundColorRes(R.color.background_color)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .bindData(new Layer.DataBinder() {
                    @Override
                    public void bindData(Layer layer) {
                        Button backBtn = layer.getView(R.id.back_button);
                        backBtn.setOnClickListener(v -> layer.dismiss());

                        RelativeLayout levelLayout = layer.getView(R.id.level_layout);
                        layoutLevels(layer, levelLayout);
                    }
                })
                .show();
    }

    private void layoutLevels(Layer layer, RelativeLayout levelLayout) {
        // Assumes the layout's params are margin params; the top margin is subtracted from the
        // usable height below.
        int topMargin = ((ViewGroup.MarginLayoutParams) levelLayout.getLayoutParams()).topMargin;
        DisplayMetrics dm = DeviceInfo.getScreenMetriics(this);
        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;
        Log.d("d", topMargin+"/"+screen_width+"/"+screen_height+"/");

        // The cell side r must fit 12 columns across the width and 5 rows in the remaining height.
        // Example: width 2400, height 1080, topMargin 120 gives min(200, (1080-100)/5 = 196) =
        // 196, then startX = (2400 - 2352) / 2 = 24 to centre the grid.
        int r = screen_width / 12;
        r = Math.min(r, (screen_height - (topMargin - 20)) / 5);
        int startX = (screen_width - r * 12) / 2;

        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 12; j++) {
                int x = startX + r * j;
                int y = r * i;
                Button levelBtn = new Button(HanziStoriesActivity.this);
                // Levels are numbered row by row from 1 to 60; row 1, column 0 is level 13.
                int level = i * 12 + j + 1;
                levelBtn.setText(level + "");
                // The stored level is compared with a boxed int through equals, so it is
                // highlighted only when getLevel yields an equal Integer.
                if (DuduConfig.getLevel(HanziStoriesActivity.this).equals(level)) {
                    levelBtn.setBackgroundColor(Color.RED);
                }

                HQUtil.placeView(levelLayout, levelBtn, x, y, r, r);

                levelBtn.setOnClickListener(v -> {
                    Button btn = (Button) v;
                    // The chosen level is parsed back from the button's own text.
                    Integer level1 = Integer.valueOf(btn.getText().toString());
                    HanziStoriesActivity.this.levelBtn.setText("难度等级：" + level1);
                    // The choice is saved and shown on the header button, but the story grid
                    // already on screen is not reloaded.
                    DuduConfig.setLevel(HanziStoriesActivity.this, level1);
                    layer.dismiss();
                });
            }
        }
    }


    private void loadBooks() {
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        ServerDataDao serverDataDao = new ServerDataDaoImpl();
        serverDataDao.stories(this, storyType, new HttpClient.MyCallback() {
            public void success(Response response) throws IOException {
                // Decoding and parsing run in the callback; only the view work is posted to the
                // main looper, so it runs on the UI thread whatever thread calls back.
                String body = ServerDataDao.checkAndDecode(response.body().string());
                RenziStories books = JSON.parseObject(body, RenziStories.class);
                new Handler(Looper.getMainLooper()).post(() -> {
                    indexOK(books);
                });
            }

            public void failed(IOException e) {
                // A failure dismisses the dialog and shows the exception message in a long toast;
                // the grid is left as it was.
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(HanziStoriesActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                });
                Log.d("test", String.valueOf(e.getMessage()));
            }
        });
    }

    private void loadBooksMix() {
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        ServerDataDao serverDataDao = new ServerDataDaoImpl();
        // Same flow as loadBooks, but the request is keyed by the intent level instead of the
        // story type.
        serverDataDao.storiesMix(this, level, new HttpClient.MyCallback() {
            public void success(Response response) throws IOException {
                String body = ServerDataDao.checkAndDecode(response.body().string());
                RenziStories books = JSON.parseObject(body, RenziStories.class);
                new Handler(Looper.getMainLooper()).post(() -> {
                    indexOK(books);
                });
            }

            public void failed(IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(HanziStoriesActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                });
                Log.d("test", String.valueOf(e.getMessage()));
            }
        });
    }

    final void indexOK(RenziStories books) {
        Log.d("test", String.valueOf(books));
        // The dialog is dismissed before the null check, so it closes even when the response
        // carries no data.
        progressDialog.dismiss();
        if (books == null || books.getData() == null)
            return;

        mControlsView = (RecyclerView) findViewById(R.id.book_list_view);

        bookItemList = books.getData();

        // Two columns scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mControlsView.setLayoutManager(layoutManager);

        StoriesListAdapter listAdapter = new StoriesListAdapter(this, bookItemList, false);
        mControlsView.setAdapter(listAdapter);
    }

    public void openBook(RenziStoryEntry bookItem) {

        Boolean pro = DuduConfig.isPro(this);
        // A story with no needPro flag is treated as free.
        Boolean needPro = bookItem.getNeedPro() == null ? false : bookItem.getNeedPro();
        // Only a non-pro user opening a pro story is sent to the VIP screen; every other case
        // opens the game.
        if (!pro && needPro) {
            Intent i = new Intent(this, VipActivity.class);
            startActivity(i);
        } else {

            Intent intent = new Intent(this, HanziStoryGameActivity.class);
            intent.putExtra("storyId", bookItem.getStoryId());
            // The game always receives "story" as its type, even when this screen was opened for
            // songs.
            intent.putExtra("storyType", "story");
            intent.putExtra("hideTestLevel", false);
            startActivity(intent);
        }

    }
}
