/*
 * Shows a learner's review progress in four tabs: a level-distribution summary, learned characters
 * grouped by level, characters with errors, and stroke-order items. updateList rebuilds each tab
 * from EbbinghausLog queries into one RecyclerView. On first run a background thread copies
 * existing HanziLog rows into Ebbinghaus log lines, guarded by the "ebhs_imported" config flag,
 * then redraws the current tab on the main thread. updateList stores the listed items in words and
 * the active tab in curTab, and startReview and showCard read them to open either the character
 * story activity or the stroke-order web page.
 */
package com.ixlevex.renzi;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.HQImageView;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.db.EbbinghausLine;
import com.ixlevex.renzi.dao.db.EbbinghausLog;
import com.ixlevex.renzi.dao.db.HanziLog;
import com.ixlevex.renzi.model.EbhsHanziListAdapter;
import com.ixlevex.renzi.model.EbhsStatAdapter;
import com.ixlevex.renzi.model.EbhsWordListAdapter;
import com.ixlevex.renzi.model.SectionedSpanSizeLookup;
import com.ixlevex.renzi.model.renzi.EbhsSection;
import com.sevenheaven.segmentcontrol.SegmentControl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class LearnedActivity extends AppBaseActivity {
    private RecyclerView mControlsView;
    /**
     * Items listed by the last updateList on tabs 1–3. Tab 0 does not assign it, so after
     * switching to tab 0 the review button and startReview still work from the list of the earlier
     * tab.
     */
    private List<EbbinghausLog> words;
    private int curTab = 0;
    /**
     * Segment-control index from 0 to 3, which updateList maps to a minimum level of 0, 3, 4 or 5
     * for the learned tab.
     */
    private int curLevel = 0;
    /**
     * Header counts for tab 0, refilled by statsResult under "hz" (character-line level counts),
     * "cz" (character-line errors) and "cbs" (stroke-order errors).
     */
    private Map<String, Integer> total;
    /**
     * Overlay that starts hidden and hides itself again when tapped.
     */
    private View card_layer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen theme applies only when the launching intent has no "start_up" extra, and
        // setTheme has to come before super.onCreate and setContentView to take effect.
        if (this.getIntent().getStringExtra("start_up") == null) {
            setTheme(R.style.FullscreenTheme);
        }
        super.onCreate(savedInstanceState);
        // A value of 0 means the one-time import has not run yet.
        int ebhs_imported = DuduConfig.getInteger(this, "ebhs_imported", 0);
        if (ebhs_imported==0){
            // The import queries and writes the database off the main thread, and the redraw is
            // posted to the main looper because views may only be changed there.
            new Thread(() -> {
                importMe();
                new Handler(Looper.getMainLooper()).post(() -> {
                    updateList(curTab);
                });
            }).start();
        }
        setContentView(R.layout.learned);
        this.card_layer = findViewById(R.id.card_layer);
        this.card_layer.setOnClickListener(v -> {
            this.card_layer.setVisibility(View.INVISIBLE);
        });
        this.card_layer.setVisibility(View.INVISIBLE);
        // Opens on the summary tab, which onResume draws once startMe has found the RecyclerView.
        this.curTab=0;
        startMe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateList(this.curTab);
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void startMe() {
        ((Button) findViewById(R.id.back_button)).setOnClickListener((v) -> {
            this.finish();
        });
        HQUtil.initImg(this);
        mControlsView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    /**
     * Copies every HanziLog row with learned>0 onto the character line and every row with
     * bishun_num>0 onto the stroke-order line, keeping each row's ctime. A row matching both gets
     * an entry on each line. The flag is written only after both loops finish, so if the thread
     * fails midway it stays 0 and the import runs again on the next launch.
     */
    private void importMe(){
        List<HanziLog> logList = LitePal.where("learned>0").order("id").find(HanziLog.class);
        for (HanziLog log:logList){
            Date ctime = log.getCtime();
            EbbinghausLog.logLine(this, EbbinghausLine.EbbinghausLineHanzi,0L,log.getHanzi(),"", "",1,ctime);
        }
        List<HanziLog> logList2 = LitePal.where("bishun_num>0").order("id").find(HanziLog.class);
        for (HanziLog log:logList2){
            Date ctime = log.getCtime();
            EbbinghausLog.logLine(this, EbbinghausLine.EbbinghausLineBishun,0L ,log.getHanzi(),"", "",1,ctime);
        }
        DuduConfig.putInteger(this, "ebhs_imported", 1);
    }

    /**
     * Redraws the screen for tabIndex: it hides every header, lets one branch set the layout
     * manager, adapter and its headers, then decides whether the review button shows and rebuilds
     * the four tab icons. It is called from onResume, after the import, from the segment control
     * and from icon clicks.
     */
    private void updateList(int tabIndex) {
        curTab = tabIndex;
        boolean hasReview= false;
        View header_ebhs=findViewById(R.id.header_ebhs);
        View header_summary=findViewById(R.id.header_summary);
        View header_word=findViewById(R.id.header_word);
        View header_top=findViewById(R.id.header_top);

        SegmentControl mSegmentMode=(SegmentControl) findViewById(R.id.mode_control);
        // The listener re-renders with the tabIndex captured on this call, after storing the
        // chosen index in curLevel.
        mSegmentMode.setOnSegmentControlClickListener(index -> {
            Log.i("T", "mSegmentMode: index = " + index);
            curLevel=index;
            updateList(tabIndex);
        });
        TextView header_word_name=(TextView) findViewById(R.id.header_word_name);
        header_summary.setVisibility(View.GONE);
        header_word.setVisibility(View.GONE);
        mSegmentMode.setVisibility(View.GONE);
        header_ebhs.setVisibility(View.GONE);
        header_top.setVisibility(View.GONE);

        // statsResult has to run before the header texts are set, because it refills total.
        if (tabIndex==0) {
            List<Map<String, String>> listData = statsResult();
            GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            mControlsView.setLayoutManager(layoutManager);
            EbhsStatAdapter adapter = new EbhsStatAdapter(listData);
            mControlsView.setAdapter(adapter);
            header_ebhs.setVisibility(View.VISIBLE);
            header_top.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.header_ebhs_name);
            textView.setText("艾宾浩斯分布");
            header_summary.setVisibility(View.VISIBLE);
            textView=(TextView) findViewById(R.id.header_summary_hb);
            textView.setText(""+total.get("hz"));
            textView=(TextView) findViewById(R.id.header_summary_tl);
            textView.setText(""+total.get("cz"));
            textView=(TextView) findViewById(R.id.header_summary_rz);
            textView.setText(""+total.get("cbs"));
        } else if (tabIndex==1){
            //已学
            int segLevel=0;
            // Index 1, 2 or 3 becomes 3, 4 or 5 as the minimum level passed to the query. Index 0
            // passes 0, so for example curLevel 2 lists only level 4 and above.
            if (this.curLevel==1){
                segLevel=3;
            }else if (this.curLevel==2){
                segLevel=4;
            }else if (this.curLevel==3){
                segLevel=5;
            }
            words = EbbinghausLog.listForLineWithMinLevel(EbbinghausLine.EbbinghausLineHanzi, segLevel);
            header_word_name.setText((words.size()==0?"无数据":"汉字"));
            List<EbhsSection> sectionList = new ArrayList<>();
            List<Integer> levelList = new ArrayList<>();
            EbhsSection section=null;
            // Builds sections by cur_level. A new section starts the first time a level appears,
            // so the grouping relies on the query returning words ordered by level. A word whose
            // level was already seen is added to whichever section is current.
            for (EbbinghausLog w:words) {
                if (w.getNext_time().getTime() < (new Date().getTime()))hasReview=true;
                Integer curLevel = w.getCur_level();
                if (!levelList.contains(curLevel)){
                    if (section!=null)sectionList.add(section);
                    levelList.add(curLevel);
                    section= new EbhsSection();
                    int daysPassedForLevel = EbbinghausLog.daysPassedForLevel(curLevel);
                    // The first section's label goes into the header and its own title stays
                    // empty, so the label is not shown twice. For example, if its level maps to 2
                    // days, the header reads 已学2天.
                    if (sectionList.size()==0){
                        header_word_name.setText("已学"+ daysPassedForLevel +"天");
                        section.setTitle("");
                    }else{
                        section.setTitle("已学"+ daysPassedForLevel +"天");
                    }
                    section.setList(new ArrayList<>());
                }
                section.getList().add(w);
            }
            if (section!=null)sectionList.add(section);

            GridLayoutManager layoutManager;
            RecyclerView.Adapter adapter;
            // Eight columns. The section-aware span lookup is given the same adapter and set after
            // setAdapter.
            layoutManager= new GridLayoutManager(this, 8);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            mControlsView.setLayoutManager(layoutManager);
            adapter = new EbhsHanziListAdapter(sectionList, this);

            mControlsView.setAdapter(adapter);
            layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter,layoutManager));

            mSegmentMode.setVisibility(View.VISIBLE);
            header_word.setVisibility(View.VISIBLE);

        }else if (tabIndex==2){
            //错字
            RecyclerView.Adapter adapter;
            GridLayoutManager layoutManager;
            // Error characters come only from the character line, shown without sections.
            words = EbbinghausLog.listForLineWithError(EbbinghausLine.EbbinghausLineHanzi);
            header_word_name.setText((words.size()==0?"无数据":"错字"));
            layoutManager= new GridLayoutManager(this, 8);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            mControlsView.setLayoutManager(layoutManager);
            adapter = new EbhsWordListAdapter(this, words);
            mControlsView.setAdapter(adapter);
            header_word.setVisibility(View.VISIBLE);
        }else if (tabIndex==3){
            //笔顺
            RecyclerView.Adapter adapter;
            GridLayoutManager layoutManager;
            // All stroke-order entries, with no level filter or sections.
            words = EbbinghausLog.listForLine(EbbinghausLine.EbbinghausLineBishun);
            header_word_name.setText((words.size()==0?"无数据":"笔顺"));
            layoutManager= new GridLayoutManager(this, 8);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            mControlsView.setLayoutManager(layoutManager);
            adapter = new EbhsWordListAdapter(this, words);
            mControlsView.setAdapter(adapter);
            header_word.setVisibility(View.VISIBLE);
        }
        // The review button shows when any listed item's next_time is already past. The tab 1 loop
        // checks this too, and this pass covers tabs 2 and 3 as well as tab 0, which reuses the
        // older list.
        if (null!=words)for (EbbinghausLog w:words) {
            if (w.getNext_time().getTime() < (new Date().getTime())){
                hasReview=true;
                break;
            }
        }
        Button header_word_btn=(Button) findViewById(R.id.header_word_btn);
        header_word_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startReview();
            }
        });
        header_word_btn.setVisibility((hasReview?View.VISIBLE:View.INVISIBLE));
        LinearLayout left_list=(LinearLayout) findViewById(R.id.left_list);
        // Icons are cleared and rebuilt on every call so only the active tab shows its "_a"
        // variant. The order of this list fixes tab indices 0 to 3.
        left_list.removeAllViews();
        int idx=0;
        for (List<String> tab:Arrays.asList(Arrays.asList("ebhs_gk.png", "ebhs_gk_a.png")
                ,Arrays.asList("ebhs_hb.png","ebhs_hb_a.png")
                ,Arrays.asList("ebhs_tl.png", "ebhs_tl_a.png")
            ,Arrays.asList("ebhs_rz.png", "ebhs_rz_a.png")
            )){
            HQImageView item_sub;
            String iconFile=(idx==tabIndex?tab.get(1):tab.get(0));
            item_sub = new HQImageView(this);

            // 从assets读取图标并转换为Drawable 对象
            try (InputStream in = getAssets().open(iconFile)) {
                item_sub.setImageDrawable(Drawable.createFromStream(in, null));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 设置布局参数
            LinearLayout.LayoutParams lm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            item_sub.setScaleType(ImageView.ScaleType.FIT_XY);
            item_sub.setAdjustViewBounds(true);
            lm.setMargins(10,0,10,10);
            item_sub.setLayoutParams(lm);
            left_list.addView(item_sub);
            // A final copy of idx, because the click lambda cannot capture the changing loop
            // counter.
            final int ftidx=idx;
            item_sub.setOnClickListener(view -> {
                updateList(ftidx);
            });
            idx++;
        }
    }

    /**
     * Collects the titles of words whose next_time is past. On the stroke-order tab it opens the
     * web page at the first due item with the whole due list. Otherwise, when fewer than 10 are
     * due, it passes the list to EbbinghausLog.wordsForReview on the character line with 10, then
     * opens HanziStoryGameActivity in word and recorder mode with the list as JSON. Tab 2 reviews
     * also use the character line.
     */
    private void startReview(){
          List<String> reviewItems= new ArrayList<>();
        for (EbbinghausLog w:words) {
            if ( w.getNext_time().getTime() < (new Date().getTime()))
                reviewItems.add(w.getMyTitle());
        }
        if (curTab==3){
            this.openBishun(reviewItems.get(0),reviewItems);
            return;
        }
        if(reviewItems.size()<10){
            EbbinghausLog.wordsForReview(reviewItems, EbbinghausLine.EbbinghausLineHanzi,10);
        }
        Intent intent = new Intent(this, HanziStoryGameActivity.class);
        intent.putExtra("level", 0);
        intent.putExtra("levelType", "word");
        intent.putExtra("hanziList", JSON.toJSONString(reviewItems));
        intent.putExtra("gameMode", false);
        intent.putExtra("recorderMode", true);
        startActivity(intent);
    }

    private void startQuiz(int level,String json){
        Intent intent = new Intent(this, BookQuizActivity.class);
        intent.putExtra("isEmbed", false);// 是否来自book
        intent.putExtra("jsonBody", json);// 题目
        intent.putExtra("level",level);
        startActivity(intent);
    }

    /**
     * Returns two rows for EbhsStatAdapter, characters then stroke order, each keyed "l"+level.
     * For example, a Stats entry with the character line, level 3 and n 12 sets hz "l3" to "12"
     * and adds 12 to total "hz". Stroke-order level counts fill only their row. Error stats feed
     * only "cz" and "cbs". Levels with no Stats entry get no key.
     */
    private List<Map<String, String>> statsResult() {
        total = new HashMap<>();
        total.put("hz",0);
        total.put("cz",0);
        total.put("cbs",0);
            List<Map<String, String>> ret = new ArrayList<>();
            List<EbbinghausLog.Stats> ebhsStats = EbbinghausLog.stats();
            List<EbbinghausLog.Stats> ebhsStatsError = EbbinghausLog.errorStats();
            Map<String,String> hz = new HashMap<>();
            hz.put("title","汉字");
            Map<String,String> bs = new HashMap<>();
            bs.put("title","笔顺");
            for (EbbinghausLog.Stats stats:ebhsStats){
                // Stats lines are compared with enum ordinals, so the stored line value must be
                // the ordinal.
                if (stats.getLine()==EbbinghausLine.EbbinghausLineHanzi.ordinal()) {
                    hz.put("l" + stats.getLevel(), "" + stats.getN());
                    total.put("hz",total.get("hz")+stats.getN());
                }
                if (stats.getLine()==EbbinghausLine.EbbinghausLineBishun.ordinal())
                    bs.put("l"+stats.getLevel(),""+stats.getN());
            }
            for (EbbinghausLog.Stats stats:ebhsStatsError){
                if (stats.getLine()==EbbinghausLine.EbbinghausLineHanzi.ordinal())
                    total.put("cz",total.get("cz")+stats.getN());
                if (stats.getLine()==EbbinghausLine.EbbinghausLineBishun.ordinal())
                    total.put("cbs",total.get("cbs")+stats.getN());
            }
            ret.add(hz);
            ret.add(bs);

            return ret;
    }

    /**
     * Acts only on the stroke-order tab, opening the page for the tapped item alone. On other tabs
     * a tap does nothing.
     */
    public void showCard(EbbinghausLog log){
        if (curTab==3){
            List<String> arrayList = new ArrayList<>();
            arrayList.add(log.getMyTitle());
            this.openBishun(log.getMyTitle(),arrayList);
        }
    }

    /**
     * URL-encodes the title and the comma-joined list separately, so both survive as query values.
     * For example, a list of a and b becomes "a,b" and then "a%2Cb". UTF-8 is always supported by
     * Java, so the catch blocks only print a trace and keep the unencoded text.
     */
    private void openBishun(String myTitle,List<String> hanziList) {
        try {
            myTitle= URLEncoder.encode(myTitle, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder hl_query= new StringBuilder();
        int i=0;
        for (String s:hanziList){
            if (i++>0)hl_query.append(",");
            hl_query.append(s);
        }
        try {
            hl_query= new StringBuilder(URLEncoder.encode(hl_query.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url="https://web.example/hanzi/index.html?version=1&word="+ myTitle+"&list="+ hl_query;
        // The page opens in WebActivity with its back button shown.
        Intent webIntent = new Intent(this, WebActivity.class);
        webIntent.putExtra("url", url);
        webIntent.putExtra("showBackBtn",true);
        startActivity(webIntent);
    }

}
