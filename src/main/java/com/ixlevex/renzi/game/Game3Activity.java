/*
 * Extends the phrase drill so that several characters per phrase can be hidden and must be filled
 * in from left to right. layoutGame reads the per-character levels before the shared layout runs.
 * changeText hides each character whose level lies between 1 and the activity's level, storing the
 * cell and the character at the same index in tvs and testingHanzi. fakeList builds the options
 * from those characters. textTaped advances wordIndex through the blanks and sets ok once all are
 * filled, after which the inherited praise-then-button flow follows.
 */
package com.ixlevex.renzi.game;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.common.SoundPlayer;
import com.ixlevex.renzi.model.renzi.RenziPhase;
import com.ixlevex.renzi.model.renzi.RenziPhaseTesting;

import java.util.ArrayList;
import java.util.List;

public class Game3Activity extends Game2Activity {
    /**
     * Index into tvs and testingHanzi of the blank to fill next.
     */
    int wordIndex = 0;
    List<Integer> levels=new ArrayList<>();
    List<AppCompatTextView> tvs=new ArrayList<>();
    List<String> testingHanzi=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void initGame() {
        // Unlike the parent class, every phrase is kept, and none is given a single tested
        // character.
        for(RenziPhase renziPhase: phases){
            RenziPhaseTesting testingPhase = new RenziPhaseTesting();
            testingPhase.copyFromRenziPhase(renziPhase);
            this.testingPhases.add(testingPhase);
        }
        this.testing = testingPhases.get(0);
        // Cleared before layout because changeText appends to these lists.
        tvs.clear();
        testingHanzi.clear();
        layoutGame();
        // Marks the first blank; this needs at least one hidden character.
        tvs.get(wordIndex).setTextColor(Color.RED);
    }

    @Override
    public void layoutGame() {
        // Read for the phrase being laid out, the first one or the next. The comma-separated
        // integers are indexed per character of the phrase, so there must be at least one per
        // character. For example, "0,2,1" at level 1 hides only the third character.
        levels.clear();
        String[] levelStr = this.testing.getCharLevel().split(",");
        for(int idx=0;idx <levelStr.length; idx++){
            levels.add(Integer.valueOf(levelStr[idx]));
        }
        super.layoutGame();
    }

    @Override
    protected void changeText(AppCompatTextView tv, String txt, int idx) {
        // With the default level 0 nothing is hidden. At level 2, characters at levels 1 and 2 are
        // hidden, while those at 0 and 3 stay shown.
        if (levels.get(idx)>0 && levels.get(idx)<=level) {
            tv.setText("?");
            tvs.add(tv);
            testingHanzi.add(txt);
        }
    }

    @Override
    protected void nextWord() {
        // super.nextWord lays out the next phrase, which appends to these lists again.
        tvs.clear();
        testingHanzi.clear();

        this.wordIndex = 0;

        super.nextWord();
    }

    @Override
    protected List<String> fakeList(int totalOption, int testSize) {
        List<String> options = new ArrayList<>();
        List<String> fakeList =new ArrayList<>();
        for (String str:words){
            // Distractors exclude every hidden character.
            if (testingHanzi.contains(str)) continue;
            fakeList.add(str);
        }

        List<String> randList = HQUtil.getRandomList(fakeList);

        for(int numIdx=0;numIdx<totalOption;numIdx++){
            // Each hidden character appears once and the rest are distractors. With seven options
            // and more than seven hidden characters, only the first seven are offered.
            if (numIdx<testingHanzi.size()){
                options.add(testingHanzi.get(numIdx));
            }else{
                options.add(randList.get(numIdx%randList.size()));
            }
        }

        return HQUtil.getRandomList(options);
    }

    @Override
    protected void textTaped(TextView taped) {
        // every hidden character has already been filled in
        if (wordIndex>=testingHanzi.size()) return;
        // Blanks must be filled in order, so a correct character tapped out of turn counts as
        // wrong. Taps in this game are not written to EbbinghausLog.
        if (taped.getText().toString().equalsIgnoreCase(testingHanzi.get(wordIndex))){
            tvs.get(wordIndex).setVisibility(View.INVISIBLE);
            taped.setTextColor(Color.GREEN);
            SoundPlayer.play(this,"@tap_ok.mp3", this);
            taped.setLayoutParams(tvs.get(wordIndex).getLayoutParams());
            wordIndex++;
            // ok becomes true only after the last blank is filled.
            if (wordIndex>=tvs.size())
                ok = true;
        }else {
            taped.setTextColor(Color.RED);
            SoundPlayer.play(this,"@tap_wrong.mp3", this);
        }
    }

    @Override
    public void soundStoped(boolean isNoneToPlay) {

        if (finished){
            showNextBtn(true);
            return;
        }
        if (ok){
            finished = true;
            SoundPlayer.play(this,"@ni_zhen_bang.mp3",this);

        }
    }
}
