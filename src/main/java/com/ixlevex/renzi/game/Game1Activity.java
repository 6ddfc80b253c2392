/*
 * Runs a find-the-character drill. Each target from hanzis is placed three times among fifteen
 * distractors from words in a three-by-six grid, and the player taps the copies of the target.
 * layoutGame builds the grid and plays the target's sound. textTaped scores each tap and plays a
 * feedback sound with the activity as listener, which drives soundStoped. soundStoped plays praise
 * after three correct taps, and when that praise ends it shows the button that calls nextWord,
 * which clears the panel and resets the per-word state.
 */
package com.ixlevex.renzi.game;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.renzi.R;
import com.ixlevex.renzi.common.DeviceInfo;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.common.SoundControll;
import com.ixlevex.renzi.common.SoundPlayer;
import com.ixlevex.renzi.dao.db.EbbinghausLine;
import com.ixlevex.renzi.dao.db.EbbinghausLog;
import com.ixlevex.renzi.dao.db.HanziLog;

import java.util.ArrayList;
import java.util.List;

public class Game1Activity extends GameActivity implements SoundControll {
    /**
     * Count of targets started so far; the current target is the hanzis entry at testIndex modulo
     * the list size.
     */
    int testIndex = 0;
    String testing;

    /**
     * Correct taps on the current target; soundStoped compares this with testSize.
     */
    int okNum = 0;
    /**
     * Number of copies of the target placed in the grid, and also the number of correct taps
     * needed to finish a target.
     */
    final int testSize = 3;
    /**
     * Set once praise has started, so the next sound stop shows the next button instead of
     * checking okNum again.
     */
    boolean finished;

    Button nextBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void initGame() {
        // Requires a non-empty hanzis list; its first entry is the first target.
        testing = hanzis.get(0);
        layoutGame();
    }

    @Override
    protected void playCurSound() {
        // Replays the target's sound only when the sounds map has an entry for it. No listener is
        // passed, so this replay does not trigger soundStoped.
        if (this.sounds.get(this.testing)!=null)
            SoundPlayer.play(this,sounds.get(testing),null);
    }

    private void nextWord(){
        this.okNum=0;
        this.finished = false;
        testIndex ++;
        // With three targets, testIndex 1 and 2 select entries 1 and 2, and testIndex 3 wraps to 0
        // and closes the activity. With a single target the size check fails, so the same target
        // is laid out again.
        int index = testIndex % hanzis.size();
        if (hanzis.size()>1 && index==0 && testIndex>=hanzis.size()){
            this.finish();
            return;
        }
        testing = hanzis.get(index);
        ((RelativeLayout)this.findViewById(R.id.game_container)).removeAllViews();
        // The old button went with the removed views; clearing the reference makes showNextBtn
        // build a new one.
        nextBtn = null;
        layoutGame();
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    private void layoutGame() {
        final List<String> options=new ArrayList<>();
        List<String> fakeList =new ArrayList<>();
        int screenWidth,screenHeight;
        // Distractor pool: every entry of words except the target, compared ignoring case.
        for (String str:words){
            if (str.equalsIgnoreCase(testing))continue;
            fakeList.add(str);
        }
        DisplayMetrics dm= DeviceInfo.getScreenMetriics(this);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        int x,y,fontSize,marginLeft,marginTop;
        int gridRaws=3,gridColumes=6;

        RelativeLayout panel = findViewById(R.id.game_container);

        List<String> randList = HQUtil.getRandomList(fakeList);
        // The first testSize slots hold the target, and the remaining fifteen cycle through the
        // pool, so a short pool repeats distractors.
        for(int numIdx=0;numIdx<gridRaws*gridColumes;numIdx++){
            if (numIdx< testSize){
                options.add(testing);
            }else{
                options.add(randList.get(numIdx%randList.size()));
            }
        }

        // The grid below reads this list by index for all eighteen cells.
        randList = HQUtil.getRandomList(options);

        // Both margins are ten percent of the screen width.
        marginLeft = (int) (screenWidth*0.1f);
        marginTop = marginLeft;
        float targetW = screenWidth * 0.8f/gridColumes;
        float targetH = screenHeight * 0.8f/gridRaws;
        // Cells are square and use the smaller fit. On a 1920x1080 screen targetW is 256 and
        // targetH is 288, so each cell is 256 pixels.
        float cellSize = targetW>targetH?targetH:targetW;
        fontSize = (int) cellSize;

        for (int idx=0;idx<gridRaws*gridColumes; idx++) {
            // The cell size in pixels also serves as the text size; uniform auto-sizing then fits
            // the glyph into the cell.
            x = (idx % gridColumes) * fontSize;
            y = (idx / gridColumes) * fontSize;
            AppCompatTextView tv = new AppCompatTextView(this);


            tv.setText(randList.get(idx));
            tv.setSingleLine(true);
            tv.setLines(1);
            tv.setTextSize(fontSize);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);

            tv.setTypeface(typeface);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textTaped((TextView) v);

                }
            });

            HQUtil.placeView(panel,tv,marginLeft+x,marginTop+y,fontSize,fontSize);
        }
        // 播放声音
        if (sounds.get(testing)!=null)
            SoundPlayer.play(this,sounds.get(testing),null);
    }

    private void textTaped(TextView taped) {
        if (taped.getText().toString().equalsIgnoreCase(testing)){
            taped.setTextColor(Color.GREEN);
            // Passing this as the listener makes soundStoped run after the feedback sound.
            SoundPlayer.play(this,"@tap_ok.mp3", this);
            // Each tap is logged for the target, with 1 for a correct tap and 0 for a wrong one.
            EbbinghausLog.logLine(this, EbbinghausLine.EbbinghausLineHanzi,0,testing,"","",1);
            this.okNum+=1;
        }
        else {
            taped.setTextColor(Color.RED);
            SoundPlayer.play(this,"@tap_wrong.mp3", this);
            EbbinghausLog.logLine(this, EbbinghausLine.EbbinghausLineHanzi,0,testing,"","",0);
        }
    }

    private void showNextBtn(Boolean visible){
        if (this.nextBtn==null){
            int screenWidth;
            DisplayMetrics dm= DeviceInfo.getScreenMetriics(this);
            screenWidth = dm.widthPixels;
            RelativeLayout panel = (RelativeLayout) this.findViewById(R.id.game_container);
            Button btn = new Button(this);
            // The label depends on whether there are several targets to step through or a single
            // one to repeat.
            btn.setText(hanzis.size()>1?"下一个":"重来");
            float scale = this.getResources().getDisplayMetrics().density;
            // Placed at the top right in density-scaled units. At density 2 the button is 200 by
            // 100 pixels, 240 pixels from the right edge and 40 from the top.
            HQUtil.placeView(panel,btn,screenWidth-(int)(120*scale),(int)(20*scale),(int)(100*scale),(int)(50*scale));
            nextBtn = btn;

            // The last of several targets gets its own label, because clicking it makes nextWord
            // close the activity.
            if (hanzis.size()>1 && testIndex==(hanzis.size()-1)){
                btn.setText("完成");
            }
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    nextWord();
                }
            });
        }
        this.nextBtn.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public void soundStoped(boolean isNoneToPlay) {

        // Second stage: the praise sound has ended.
        if (finished){
            showNextBtn(true);
            return;
        }
        // First stage: enough correct taps. finished is set before praise plays so that the praise
        // sound's stop takes the branch above.
        if (okNum>=testSize){
            finished = true;
            HanziLog.selectDoneHanzi(testing);
            SoundPlayer.play(this,"@ni_zhen_bang.mp3",this);

        }
    }

    @Override
    public void soundSarted() {

    }

    @Override
    public void soundNoneToPlay() {

    }
}
