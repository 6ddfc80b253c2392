/*
 * Builds and runs one page of a character quiz over a story page's text. initPage lays each
 * character out as its own view on a grid sized to the screen, hides the characters to be tested
 * and fills a bottom row of candidates. Taps on candidates or on text characters are checked
 * against testingHanzis in order, advancing testIndex. Sound playback reports back through the
 * SoundControll callbacks, and soundStoped drives the flow: it replays the next prompt in
 * listening tests and, once ok is set, finishes the page. The owning activity supplies mode flags,
 * level, word list and typeface, and view, page and context must be set before initPage or
 * pageShowed.
 */
package com.ixlevex.renzi;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.renzi.common.CustomScrollView;
import com.ixlevex.renzi.common.DeviceInfo;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.common.HanziQuizTextView;
import com.ixlevex.renzi.common.SoundControll;
import com.ixlevex.renzi.common.SoundPlayer;
import com.ixlevex.renzi.dao.db.EbbinghausLine;
import com.ixlevex.renzi.dao.db.EbbinghausLog;
import com.ixlevex.renzi.model.renzi.RenziBase;
import com.ixlevex.renzi.model.renzi.RenziStoryPage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements SoundControll so every SoundPlayer.play call made here reports its start, stop and
 * no-sound events back to this page.
 */
public class HanziRecorderEntry implements SoundControll {

    //接受传入的页面数据
    protected RenziStoryPage page;
    //主界面,页面都是在主界面上的
    protected HanziRecorderActivity context;

    protected View view;
    protected TextView pageText;
    protected CustomScrollView scrollView;
    protected Button tipsButton;
    protected Button nextButton;

    //所有需要测试的文字
    protected List<HanziQuizTextView> testingHanzis = new ArrayList<>();
    //底部供选择的候选字
    protected List<HanziQuizTextView> chooseHanzis = new ArrayList<>();
    //标注进行的测试位置
    protected int testIndex = 0;

    //标注游戏是否已经完成了
    protected boolean finished;
    //标注页面是否成功测试
    protected boolean ok;
    //防止重复初始化页面
    protected boolean initing = false;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public RenziStoryPage getPage() {
        return page;
    }

    public void setPage(RenziStoryPage page) {
        this.page = page;
    }

    public HanziRecorderActivity getContext() {
        return context;
    }

    public void setContext(HanziRecorderActivity context) {
        this.context = context;
    }

    protected boolean noneInited;

    //听音测试作答后,声音结束时是否自动播放下一个提示
    protected boolean soundYesNo = false;

    //初始化当前页面数据
    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void initPage(){
        //防止重复初始化
        if(this.initing)return;
        // Set before any work and cleared at the end of initPage, so a call arriving while the
        // page is being built returns at once.
        this.initing = true;

        this.pageText = view.findViewById(R.id.pageText);
        //rl 是 book_layout 也就是文字的布局层
        RelativeLayout rl = view.findViewById(R.id.book_layout);
        //每次生成布局都要清理一次里面参数
        rl.removeAllViews();

        // Fresh lists on each build, because the old views were just removed from the layout.
        testingHanzis = new ArrayList<>();
        chooseHanzis = new ArrayList<>();
        this.scrollView = view.findViewById(R.id.scroller);
        this.tipsButton = view.findViewById(R.id.tipsButton);
        this.tipsButton.setOnClickListener(v->playTips());
        this.nextButton = view.findViewById(R.id.nextButton);
        this.nextButton.setOnClickListener(v->context.nextPage());
        this.nextButton.setVisibility(View.INVISIBLE);//先设置成不可见,只有最终完成才能可见
        //非游戏模式隐藏提示按钮和候选区
        if(!context.gameMode){
            tipsButton.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        }
        else{
            tipsButton.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
        }
        //分行分列后的文字
        List<String> lines = new ArrayList<>( );
        int portLen = 12;//默认的分割字符串字符长度
        int lineLen = 0;
        String[] rawLines = page.getPageText().split("\n");
        // A positive per-page length overrides the default of 12; zero or a negative value keeps
        // 12.
        if(page.getIphoneLen() > 0)
            portLen = page.getIphoneLen();
        for(String s : rawLines){
            //超长的行切割,同时记录最长行的字数
            int length = s.length();
            if(length > portLen){
                //这部分就自动切割为几部分
                for(int i = 0 ; i < length ; i += portLen){
                    // end is the chunk length: with portLen 12 and a 30-character line, i runs 0,
                    // 12, 24 and end is 12, 12, 6, giving substrings [0,12), [12,24), [24,30);
                    // lineLen keeps the longest chunk, here 12.
                    int end = i + portLen >= length ? length - i : portLen;
                    if(end >= lineLen)lineLen = end;
                    lines.add(s.substring(i,i + end));
                }
            }else {
                // lineLen ends as the widest line, used for centering and for the title width.
                lineLen = lineLen < length ? length : lineLen;

                lines.add(s);
            }
        }
        //计算显示的行数和每个字的大小
        DisplayMetrics displayMetrics = DeviceInfo.getScreenMetriics(context);
        int w = displayMetrics.widthPixels;
        int h = displayMetrics.heightPixels;
        int rows = lines.size();

        int topHeight = 0;
        if(page.getTopTitle() != null && page.getTopTitle().length() > 0){
            topHeight ++; //有标题时多占一行
        }

        // rows now counts the title row, so vertical centering includes it, while indexing into
        // lines below subtracts topHeight.
        rows += topHeight;

        //每个字体的行宽,在整个手机屏幕的大小范围内自动调整大小
        float lw = (float) w * 0.8f / portLen; //把手机屏幕宽度的0.8作为缩放比例
        float lh = (float) h * 0.8f / lines.size(); //把手机屏幕高度的0.8作为缩放比例
        // Cell size is the smaller of the two fits: on a 1080x1920 screen with portLen 12 and 10
        // text lines, lw = 72 and lh = 153.6, so each cell is 72 pixels square. Width divides by
        // portLen rather than the longest line, and height by the text lines without the title
        // row.
        int lineW = (int) (lw > lh ? lh : lw);
        //边距
        int top = (int) (h * 0.1f);
        // Without keepCenter, the left margin is 10% of the width.
        int left = page.getKeepCenter() ? (w - (lineLen*lineW)) / 2 : (int) (w * 0.1f);
        int right = (int) (w * 0.1f);
        //纵向居中,放不下时使用默认边距
        top = (h - (int) ((rows + 0.5f) * lineW)) / 2;
        if(top <= 0) {
            top = right;
        }
        //逐行放置文字
        for (int i = 0 ; i < rows ; i ++){
            if(i < topHeight){
                String topText = page.getTopTitle();
                AppCompatTextView atv = new AppCompatTextView(context);
                atv.setText(topText);
                atv.setSingleLine(true);
                atv.setLines(1);
                atv.setTextSize(lineW);
                atv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                atv.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                //下划线
                atv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                atv.getPaint().setAntiAlias(true);//抗锯齿
                atv.setPadding(4,4,4,4);
                atv.setTextColor(Color.BLACK);
                // The title sits half a cell above top and spans lineLen cells.
                int offsetY = (int) (0.5f * -1 * lineW);//上标题位置调整
                HQUtil.placeView(rl, atv, left + 0, top + offsetY, lineW * lineLen, lineW - 1);
                continue; //标题行处理完直接进入下一行
            }
            String line = lines.get(i - topHeight); //减去topHeight真正的第一行的数据,否则会重复一行
            // j is advanced inside substring(j, ++j), so each pass takes one character and j then
            // equals its 1-based column, which is why the x position uses j - 1.
            for(int j = 0 ; j < line.length() ; ){
                HanziQuizTextView tv = new HanziQuizTextView(context);
                String hz = line.substring(j,++j);
                tv.setText(hz);
                tv.setMyText(hz);
                tv.setTextColor(Color.BLACK);
                // Characters missing from the level map are plain text: never tested and never
                // colored.
                Integer lv = page.getLevelData().get(hz);
                if(lv!=null) {
                    tv.setMyLevel(lv);
                    if (context.gameMode) {
                        // A character whose level is above a positive context.level, or is 0,
                        // stays shown; others are hidden and tested. With context.level 5, level 3
                        // shows "?", while levels 7 and 0 stay visible in red. testType 3 blanks
                        // hidden ones, grays shown ones, and adds every leveled character to the
                        // test list.
                        if ((lv > context.level && context.level > 0) || lv == 0) {
                            tv.setTextColor(context.testType==3?Color.LTGRAY:Color.RED);
                        } else {
                            //需要测试的字隐藏起来
                            tv.setText(context.testType==3?"":"?");
                            if(context.testType < 3)
                                testingHanzis.add(tv);
                        }
                        if(context.testType==3)testingHanzis.add(tv);
                    }
                    else{
                        // Listening test outside game mode: characters at levels 1 through
                        // context.level become targets, stay visible and are tapped on the page
                        // itself.
                        if (context.soundTest) {
                            Integer ls = page.getLevelData().get(hz);
                            if (ls != null && ls > 0 && ls <= context.level) {
                                testingHanzis.add(tv);
                            }
                        }
                        else if ((lv > context.level && context.level > 0) || lv == 0) {
                            tv.setTextColor(Color.RED);
                        }
                    }
                }
                tv.setSingleLine(true);
                tv.setLines(1);
                tv.setTextSize(lineW);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tv.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                tv.setTypeface(context.typeface);
                tv.setBackgroundColor(Color.WHITE);
                tv.setPadding(4,4,4,4);
                HQUtil.placeView(rl, tv, left + (j - 1) * lineW, top + i * lineW, lineW - 1, lineW - 1);
                tv.setOnClickListener(v->{
                    HanziQuizTextView htv = (HanziQuizTextView)v;
                    if(context.soundTest){
                        soundTest(htv);
                        return;
                    }
                    // Outside listening tests, a tap reads the character aloud in game mode, when
                    // testLevel is nonzero, or when the character lies outside the learned levels.
                    // lastTextPlaying lives on the activity, so only one character stays
                    // highlighted red.
                    if(context.gameMode || context.testLevel!=0 || htv.getMyLevel() > context.level || htv.getMyLevel() <= 0) {
                        if (context.lastTextPlaying != null) {
                            context.lastTextPlaying.setTextColor(Color.BLACK);
                        }
                        context.lastTextPlaying = htv;
                        context.lastTextPlaying.setTextColor(Color.RED);
                        playHanzi(htv.getMyText());
                    }
                });
            }
        }
        if(context.soundTest){
            // Shuffled so listening prompts come in random order.
            testingHanzis = getRandomTest(testingHanzis);
        }
        // Candidates are built last because they derive from the finished testingHanzis.
        initScroller();
        this.initing = false;
    }

    /**
     * Each step draws a random remaining element and removes it, so the result holds every input
     * element once in random order and the input list is untouched.
     */
    private List<HanziQuizTextView> getRandomTest(List<HanziQuizTextView> data) {
        List<HanziQuizTextView> left = new ArrayList<>();
        left.addAll(data);
        List<HanziQuizTextView> result = new ArrayList<>();
        Random r = new Random();
        for(int i = 0; i < data.size(); i ++){
            int index = r.nextInt(left.size());
            result.add(left.get(index));
            left.remove(index);
        }
        return result;
    }

    //播放汉字读音
    private void playHanzi(String hz) {
        Map<String,String> ss = page.getSoundData();
        // With no sound map or no entry for the character, nothing plays.
        if(ss != null && ss.get(hz) != null) {
            String name = ss.get(hz);
            String url = "https://books.example/hanzi/audio/"+name;
            // Cleared so that when this reading ends, soundStoped does not start another prompt.
            soundYesNo = false;
            SoundPlayer.play(context,url,this);
        }
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    private void initScroller() {
        //底部候选字区域
        RelativeLayout ll = (RelativeLayout) view.findViewById(R.id.scrollerLayout);
        ll.removeAllViews();
        DisplayMetrics displayMetrics = DeviceInfo.getScreenMetriics(context);
        // Cell size depends only on screen density: densityDpi 480 gives 480*640/160/10 = 192
        // pixels, with integer division at each step.
        int lineW = displayMetrics.densityDpi * 640 / 160 / 10;
        List<String> hanzis = new ArrayList<>();
        // Up to four targets share one row of eight candidates, the rest filled from other words;
        // with more, each run of four contributes only its own characters reordered, so candidates
        // come in blocks following the test order.
        if(testingHanzis.size() <= 4) {
            List<String> group = new ArrayList<>();
            for (HanziQuizTextView test : testingHanzis) group.add(test.getMyText());
            hanzis = fakeList(group, 8); //补足到8个候选字
        }
        else{
            //如果超出,则每四个字分成一组
            List<String> group = new ArrayList<>();
            for (HanziQuizTextView test : testingHanzis) {
                if (group.size() >= 4) {
                    hanzis.addAll(fakeList(group, group.size()));
                    group.clear();
                }
                group.add(test.getMyText());
            }
            if (group.size() >= 0) {//剩余的字
                hanzis.addAll(fakeList(group, group.size()));
            }
        }
        for (int i = 0 ; i < hanzis.size() ; i ++){
            HanziQuizTextView tv = new HanziQuizTextView(context);
            int deltx = 1;
            tv.setText(hanzis.get(i));
            tv.setMyText(hanzis.get(i));
            tv.setSingleLine(true);
            tv.setLines(1);
            tv.setTextSize(lineW);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            tv.setTypeface(context.typeface);
            tv.setBackgroundColor(Color.WHITE);
            tv.setPadding(4,4,4,4);
            tv.setOnClickListener(v-> textTaped((HanziQuizTextView)v));
            HQUtil.placeView(ll, tv, deltx + i * lineW, 0, lineW - 1, lineW - 1);
            chooseHanzis.add(tv);
        }
    }

    //点击底部候选字,判断是否选对并记录
    protected void textTaped(HanziQuizTextView htv) {
        // Ignored once the page has finished or every target is answered.
        if(this.finished)return;
        if(testIndex >= this.testingHanzis.size())return;
        // The candidate's displayed text is compared with the current target, ignoring case.
        String text = htv.getText().toString();
        HanziQuizTextView tt = this.testingHanzis.get(testIndex);
        int score = 0;
        if(text.equalsIgnoreCase(tt.getMyText())){
            tt.setVisibility(View.INVISIBLE);
            htv.setTextColor(Color.GREEN);
            SoundPlayer.play(context,"@tap_ok.mp3",this);

            // On a correct tap the candidate view itself moves from the candidate row into the
            // text layout and takes the target's layout params, landing in the cell where the
            // hidden "?" was; the remaining candidates are then packed left.
            RelativeLayout tvContainer = view.findViewById(R.id.book_layout);
            RelativeLayout bv = view.findViewById(R.id.scrollerLayout);
            bv.removeView(htv);
            tvContainer.addView(htv);
            this.chooseHanzis.remove(htv);
            resetScroller();
            htv.setLayoutParams(tt.getLayoutParams());
            // Once placed, the view reads its character aloud instead of answering.
            htv.setOnClickListener(v->{
                HanziQuizTextView ll = (HanziQuizTextView)v;
                playHanzi(ll.getText().toString());
            });
            //进入下一个测试字
            testIndex ++;
            // With targets left the next prompt plays at once; after the last, ok is set and
            // soundStoped completes the page when the success sound ends.
            if(testIndex < this.testingHanzis.size()){
                this.playTips();
            }else{
                ok = true;
            }
            score=1;
        }
        else{
            htv.setTextColor(Color.RED);
            SoundPlayer.play(context,"@tap_wrong.mp3",this);
        }
        // Every tap, right or wrong, is logged against the target with score 1 or 0; targets
        // within the learned levels use the short form, others also pass the current Date and
        // true.
        if(tt.getMyLevel() != 0 && tt.getMyLevel() <= context.level)
            EbbinghausLog.logLine(context, EbbinghausLine.EbbinghausLineHanzi,0L,tt.getMyText(),"","",score);
        else
            EbbinghausLog.logLine(context, EbbinghausLine.EbbinghausLineHanzi,0L,tt.getMyText(),"","",score, new Date(),true);
    }

    public void playTips() {
        // Does nothing once all targets are answered or when none remains at testIndex.
        if(this.ok)return;
        if(this.testingHanzis==null || this.testingHanzis.size()<=this.testIndex)return;
        soundYesNo = false;
        this.playHanzi(this.testingHanzis.get(testIndex).getMyText());
    }

    private void soundTest(HanziQuizTextView htv) {
        String hl = htv.getMyText();
        if(this.testingHanzis==null || this.testingHanzis.size()<=this.testIndex)return;
        // Set so that after the feedback sound ends, soundStoped plays the prompt for the next
        // target.
        soundYesNo = true;
        HanziQuizTextView ht = testingHanzis.get(testIndex);
        int state = 0;
        if(ht.getMyText().equalsIgnoreCase(hl)){
            state=1;
            this.testIndex++;
            if(testIndex>=testingHanzis.size()){
                ok=true;
            }
            // Wraps back to 0 after the last target: with 3 targets, testIndex 3 becomes 0, and ok
            // is already set.
            testIndex %= testingHanzis.size();
            SoundPlayer.play(context,"@tap_ok.mp3",this);
            htv.setTextColor(Color.GREEN);
        }
        else{
            SoundPlayer.play(context,"@tap_wrong.mp3",this);
            htv.setTextColor(Color.RED);
        }
        // The log records the expected target, not the tapped character.
        EbbinghausLog.logLine(context, EbbinghausLine.EbbinghausLineHanzi,0L,ht.getMyText(),"","",state);
    }

    @Override
    public void soundNoneToPlay() {

    }

    @Override
    public void soundSarted() {

    }

    //重新排列底部剩余的候选字
    private void resetScroller() {
        // Lays out the remaining candidates left to right from x = 0 with the same density-based
        // cell size as initScroller, closing the gap left by a moved candidate.
        for(int i = 0 ;i < this.chooseHanzis.size() ; i++){
            HanziQuizTextView hanzi = this.chooseHanzis.get(i);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            DisplayMetrics displayMetrics = DeviceInfo.getScreenMetriics(context);
            int lineW = displayMetrics.densityDpi * 640 / 160 / 10;
            lp.leftMargin = i * lineW;
            lp.topMargin = 0;
            lp.height=lp.width=lineW-1;
            hanzi.setLayoutParams(lp);
        }
    }

    //声音播放结束后的处理
    @Override
    public void soundStoped(boolean finished) {
        // Interrupted sounds and anything after the page has finished are ignored, so the praise
        // sound played below ends with no further effect.
        if(!finished)return;
        if(this.finished)return;
        if(context.soundTest && !ok) {
            //听音测试中作答后继续播放提示
            if (soundYesNo) this.playTips();
            return;
        }
        // The first completed sound after ok is set, normally the success sound, completes the
        // page: it marks finished, plays praise, hides the candidates and shows Next only when the
        // activity has another page.
        if(ok){
            this.finished = true;
            SoundPlayer.play(context,"@ni_zhen_bang.mp3",this);
            RelativeLayout bv = view.findViewById(R.id.scrollerLayout);
            bv.setVisibility(View.INVISIBLE);
            if(context.hasNextPage())this.nextButton.setVisibility(View.VISIBLE);
        }
    }

    //用字库中的其他字补足候选字,并打乱顺序
    protected List<String> fakeList(List<String> group,int count) {
        List<String> result = new ArrayList<>();
        List<String> tmp = new ArrayList<>();
        //排除要测试的字
        for(RenziBase rb : this.context.words){
            // The filler pool is every word in context.words whose character is not among this
            // group's targets.
            if(group.contains(rb.getHanzi()))
                continue;
            tmp.add(rb.getHanzi());
        }
        List<String> tm = HQUtil.getRandomList(tmp);
        // The first group.size() slots take the targets and later slots take pool entries by i %
        // tm.size(): for a group of 3 and count 8, slots 3 to 7 take tm[3] to tm[7], cycling if
        // the pool is shorter.
        for(int i = 0 ;i < count;){
            if(i < group.size()){
                result.add(group.get(i));
            }
            else {
                int index = i % tm.size();
                result.add(tm.get(index));
            }
            i ++;
        }
        return HQUtil.getRandomList(result);
    }

    public void pageShowed() {
        // Recorder mode plays nothing when the page appears.
        if(context.recorderMode)return;
        // Tests start by playing the first prompt; reading mode plays the page's own recording, if
        // any, under context.getPrefix().
        if(context.soundTest || context.gameMode)
            this.playTips();
        else if (!context.gameMode && page.getPageSound() != null && page.getPageSound().length() > 0) {
            String url = context.getPrefix() + page.getPageSound();
            SoundPlayer.play(context, url, this);
        }
    }
}
