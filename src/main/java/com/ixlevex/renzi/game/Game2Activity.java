/*
 * Runs a fill-in-the-blank drill over phrases: one character of each phrase is shown as a question
 * mark, and the player picks it from a row of seven options below. initGame chooses the character
 * to test in each phrase and keeps only phrases that have one. layoutGame draws the phrase row
 * through the changeText hook, then calls placeOptions, which takes its options from fakeList, and
 * plays the phrase sound. A correct tap moves the option into the blank; soundStoped then plays
 * praise and, when that ends, shows the button that calls nextWord. The hooks are protected so
 * that Game3Activity can reuse the layout with several blanks.
 */
package com.ixlevex.renzi.game;

import android.animation.LayoutTransition;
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
import com.ixlevex.renzi.model.renzi.RenziPhase;
import com.ixlevex.renzi.model.renzi.RenziPhaseTesting;

import java.util.ArrayList;
import java.util.List;

public class Game2Activity extends GameActivity implements SoundControll {
    /**
     * The phrase on screen, together with its tested character.
     */
    RenziPhaseTesting testing;
    /**
     * Phrases kept by initGame; nextWord cycles through them.
     */
    List<RenziPhaseTesting> testingPhases=new ArrayList<>();
    int testIndex = 0;
    boolean finished;
    /**
     * Set by a correct tap; soundStoped uses it to start the praise sound.
     */
    boolean ok;
    Button nextBtn;

    int optionY = 0;
    /**
     * The question-mark cell in the phrase row; a correct option takes over its layout parameters.
     */
    AppCompatTextView targetTv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
    @Override
    public void initGame() {
        // A copy, so that tested characters can be removed without changing hanzis.
        List<String> hz = new ArrayList<>(hanzis);
        for(RenziPhase renziPhase: phases){
            int idx;
            RenziPhaseTesting testingPhase = new RenziPhaseTesting();
            testingPhase.copyFromRenziPhase(renziPhase);
            String hanzi = testingPhase.getHanzi();
            boolean has = false;
            // Each character is checked against both lists in turn, and the first hit becomes the
            // test. For the phrase 大人, with hanzis holding only 人 and words holding 大, the first
            // character 大 is chosen.
            for (idx = 0; idx<hanzi.length();idx++){
                String han = hanzi.substring(idx,idx+1);
                if (hz.contains(han)){
                    testingPhase.setTesting(han);
                    // After removal, a later phrase tests this character again only if words also
                    // contains it.
                    hz.remove(han);
                    has = true;
                    break;
                }else if (words.contains(han)){
                    testingPhase.setTesting(han);
                    has = true;
                    break;
                }

            }
            // Phrases with no testable character are dropped; at least one must remain for the get
            // below.
            if (has) testingPhases.add(testingPhase);
        }
        testing = testingPhases.get(0);
        layoutGame();
    }

    @Override
    protected void playCurSound() {
        // Replays with no listener, so soundStoped is not triggered.
        SoundPlayer.play(this,testing.getUrl(),null);
    }

    protected void nextWord(){
        this.finished = false;
        ok = false;
        testIndex ++;
        targetTv = null;
        // Wraps to the first phrase after the last one, so this game never closes itself.
        int index = testIndex % testingPhases.size();
        testing = testingPhases.get(index);
        ((RelativeLayout)this.findViewById(R.id.game_container)).removeAllViews();
        nextBtn = null;
        layoutGame();
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void layoutGame() {
        int screenWidth,screenHeight;
        DisplayMetrics dm= DeviceInfo.getScreenMetriics(this);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        RelativeLayout panel = findViewById(R.id.game_container);

        // Animates views added to and removed from the panel over 300 ms.
        LayoutTransition mTransitioner = new LayoutTransition();
        mTransitioner.setDuration(300);
        mTransitioner.setAnimator(LayoutTransition.APPEARING, mTransitioner.getAnimator(LayoutTransition.APPEARING));
        mTransitioner.setAnimator(LayoutTransition.DISAPPEARING, mTransitioner.getAnimator(LayoutTransition.DISAPPEARING));
        mTransitioner.setAnimator(LayoutTransition.CHANGE_APPEARING, mTransitioner.getAnimator(LayoutTransition.CHANGE_APPEARING));
        mTransitioner.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, mTransitioner.getAnimator(LayoutTransition.CHANGE_DISAPPEARING));

        panel.setLayoutTransition(mTransitioner);



        int x,y,fontSize,marginLeft,marginTop,left;
        // One row, with one cell per character of the phrase.
        int gridRaws=1,gridColumes=testing.getHanzi().length();

        marginLeft = (int) (screenWidth*0.1f);
        // A band is thirty percent of eighty percent of the screen height. The phrase row starts
        // half a band below a top margin of ten percent of the width.
        marginTop = (int) (screenWidth*0.1f + 0.5f*(screenHeight*0.8f * 0.3f));
        float targetW = screenWidth * 0.8f/gridColumes;
        float targetH = screenHeight*0.8f * 0.3f/gridRaws;
        // For a two-character phrase on 1920x1080, targetW is 768 and targetH is 259.2, so cells
        // are 259 pixels.
        float cellSize = targetW>targetH?targetH:targetW;
        fontSize = (int) cellSize;

        // Centers the row inside the middle eighty percent of the width; in the example above this
        // is (1536 - 518) / 2 = 509.
        left = (int)(screenWidth*0.8f-fontSize*gridColumes)/2;

        for (int idx=0;idx<gridRaws*gridColumes; idx++) {
            x = (idx % gridColumes) * fontSize;
            y = (idx / gridColumes) * fontSize;
            AppCompatTextView tv = new AppCompatTextView(this);

            String txt = testing.getHanzi().substring(idx,idx+1);
            tv.setText(txt);

            // Runs after the real text is set, so the hook can replace the character with a blank.
            changeText(tv,txt,idx);

            tv.setSingleLine(true);
            tv.setLines(1);
            tv.setTextSize(fontSize);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            tv.setTypeface(typeface);
            HQUtil.placeView(panel,tv,marginLeft+left+x,marginTop+y,fontSize,fontSize);
        }
        // Must run after the phrase row is built, because Game3Activity's fakeList reads
        // characters collected while building that row.
        placeOptions();
        // 播放声音
        SoundPlayer.play(this,testing.getUrl(),null);
    }

    protected void changeText(AppCompatTextView tv,String txt,int idx){
        // Only the first matching character is blanked; a repeat of it later in the phrase stays
        // visible.
        if (txt.equalsIgnoreCase(this.testing.getTesting())){
            if (this.targetTv==null) {
                this.targetTv = tv;
                tv.setText("?");
            }
        }
    }

    /**
     * Returns totalOption entries: testSize copies of the tested character, then distractors from
     * words without it, cycled when there are too few. The whole list is passed through
     * HQUtil.getRandomList.
     */
    protected List<String> fakeList(int totalOption,int testSize){
        List<String> options = new ArrayList<>();
        List<String> fakeList =new ArrayList<>();
        for (String str:words){
            if (str.equalsIgnoreCase(testing.getTesting()))continue;
            fakeList.add(str);
        }

        List<String> randList = HQUtil.getRandomList(fakeList);

        for(int numIdx=0;numIdx<totalOption;numIdx++){
            if (numIdx<testSize){
                options.add(testing.getTesting());
            }else{
                options.add(randList.get(numIdx%randList.size()));
            }
        }

        return HQUtil.getRandomList(options);
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    private void placeOptions() {
        int screenWidth,screenHeight;
        DisplayMetrics dm= DeviceInfo.getScreenMetriics(this);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        int x,y,fontSize,marginLeft,marginTop;
        int gridRaws=1,gridColumes=7;

        RelativeLayout panel = findViewById(R.id.game_container);

        // Seven options, exactly one of which is the answer here.
        List<String> options = fakeList(gridRaws*gridColumes,1);

        marginLeft = (int) (screenWidth*0.1f);
        // Options start two bands below the top margin, under the phrase row. On 1920x1080 the
        // cell is min(219.4, 259.2) = 219 pixels, left is 1, and the top is 192 + 518.4 = 710.
        marginTop = (int) (screenWidth*0.1f + 2.0f*(screenHeight*0.8f * 0.3f));
        float targetW = screenWidth * 0.8f/gridColumes;
        float targetH = screenHeight * 0.8f * 0.3f/gridRaws;
        float cellSize = targetW>targetH?targetH:targetW;
        fontSize = (int) cellSize;

        int left = (int)(screenWidth*0.8f-fontSize*gridColumes)/2;

        for (int idx=0;idx<gridRaws*gridColumes; idx++) {
            x = (idx % gridColumes) * fontSize;
            y = (idx / gridColumes) * fontSize;
            AppCompatTextView tv = new AppCompatTextView(this);

            tv.setText(options.get(idx));
            tv.setSingleLine(true);
            tv.setLines(1);
            tv.setTextSize(fontSize);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            tv.setTypeface(typeface);
            tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    textTaped((TextView) v);

                }
            });

            HQUtil.placeView(panel,tv,marginLeft+left+x,marginTop+y,fontSize,fontSize);
        }
    }

    protected void textTaped(TextView taped) {
        if (taped.getText().toString().equalsIgnoreCase(this.testing.getTesting())){
            // Hides the blank and gives its layout parameters to the tapped option, so the option
            // is drawn in the blank's place.
            targetTv.setVisibility(View.INVISIBLE);
            taped.setTextColor(Color.GREEN);
            SoundPlayer.play(this,"@tap_ok.mp3", this);
            taped.setLayoutParams(targetTv.getLayoutParams());

            // Later taps are still scored and logged after this.
            ok = true;
            EbbinghausLog.logLine(this, EbbinghausLine.EbbinghausLineHanzi,0,this.testing.getTesting(),"","",1);
        }else {
            taped.setTextColor(Color.RED);
            SoundPlayer.play(this,"@tap_wrong.mp3", this);
            EbbinghausLog.logLine(this, EbbinghausLine.EbbinghausLineHanzi,0,this.testing.getTesting(),"","",0);
        }
    }

    protected void showNextBtn(Boolean visible){
        if (this.nextBtn==null){
            int screenWidth;
            DisplayMetrics dm= DeviceInfo.getScreenMetriics(this);
            screenWidth = dm.widthPixels;
            RelativeLayout panel = (RelativeLayout) this.findViewById(R.id.game_container);
            Button btn = new Button(this);
            // The label depends on whether there is more than one phrase to cycle through.
            btn.setText(testingPhases.size()>1?"下一个":"重来");
            float scale = this.getResources().getDisplayMetrics().density;
            HQUtil.placeView(panel,btn,screenWidth-(int)(120*scale),(int)(20*scale),(int)(100*scale),(int)(50*scale));
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    nextWord();
                }
            });
            nextBtn = btn;
        }
        this.nextBtn.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public void soundStoped(boolean isNoneToPlay) {

        // Second stage: praise has ended, so the next button is shown.
        if (finished){
            showNextBtn(true);
            return;
        }
        // First stage: a correct pick was made. finished is set before praise plays so that its
        // stop takes the branch above.
        if (ok){
            finished = true;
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
