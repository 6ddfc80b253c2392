/*
 * Shows a row of characters one at a time with their sounds, then runs a find-the-character grid.
 * initGame builds a centred row of hidden cells, one per entry of hanzis, and showAndPlayText
 * reveals and voices them in turn. Each of those sounds is played with this activity as its
 * SoundControll, so soundStoped calls showAndPlayText again until the row is complete and the 找找看
 * button appears. That button sets gameMode, and layoutGame then fills a 3 by 6 grid in which the
 * target, testing, appears testSize times among other words. In game mode soundStoped replays the
 * prompt, ends the round once okNum reaches testSize, and then shows the next button, which runs
 * nextWord.
 */
package com.ixlevex.renzi.game;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.ixlevex.renzi.dao.db.HanziLog;

import java.util.ArrayList;
import java.util.List;

public class GamePinyinActivity extends GameActivity implements SoundControll {

    /**
     * During the reveal this is the index of the next cell to show; the test button resets it to
     * 0, and nextWord then uses it as a running counter whose value modulo hanzis.size() picks the
     * target.
     */
    int testIndex = 0;
    /**
     * The row cell last tapped, red until its sound ends; soundStoped turns it black again and
     * clears it.
     */
    TextView lastText;
    List<TextView> textViews;
    Button testBtn;
    Button nextBtn;

    boolean gameMode;
    // 题目
    String testing;
    // 正确数目
    int okNum = 0;
    /**
     * Number of copies of the target placed in the grid, and so the number of correct taps that
     * ends a round.
     */
    final int testSize = 3;
    // 完成
    boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in the reveal phase; only the test button switches to game mode, and nothing in
        // this class switches back.
        gameMode = false;
    }

    @Override
    public void initGame() {
        typeface = Typeface.createFromAsset(getAssets(),"chalkboard.ttf");
        // The first round always targets the first entry of hanzis.
        testing = hanzis.get(0);
        SoundPlayer.stop(this, this);
        showAlpha();
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    private void showAlpha() {
        DisplayMetrics dm = DeviceInfo.getScreenMetriics(this);
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        RelativeLayout view = findViewById(R.id.main_container);
        int fontSize = hanzis.size();
        textViews = new ArrayList<>();
        // Cell size is the smaller of 80% of the width shared by all cells and 80% of half the
        // height; e.g. 1080 x 1920 with 3 characters gives min(288, 768) = 288, leftPadding (1080
        // - 864) / 2 = 108 and topPadding (1920 - 288) / 2 = 816, so cells start at x = 108, 396
        // and 684.
        float fontSize1 = 0.8F * screenWidth / fontSize;
        float fontSize2 = 0.8F * screenHeight / 2;
        fontSize = (int) (fontSize1 > fontSize2 ? fontSize2 : fontSize1);
        int leftPadding = (screenWidth - fontSize * hanzis.size()) / 2;
        int topPadding = (screenHeight - fontSize) / 2;
        for (int i = 0; i < hanzis.size(); i++) {
            AppCompatTextView text = new AppCompatTextView(this);
            text.setText(hanzis.get(i));
            text.setSingleLine(true);
            text.setLines(1);
            // The same number serves as the text size and as the cell size in pixels; uniform
            // auto-size is then switched on for the cell.
            text.setTextSize(fontSize);
            text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            text.setAutoSizeTextTypeWithDefaults(AppCompatTextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            text.setTypeface(typeface);
            text.setOnClickListener(view1 -> {
                alphaTaped((TextView) view1);
            });
            text.setBackgroundColor(Color.WHITE);
            // Hidden until showAndPlayText reaches this index.
            text.setVisibility(View.INVISIBLE);
            textViews.add(text);
            HQUtil.placeView(view, text, leftPadding + fontSize * i, topPadding, fontSize-2, fontSize-2);
        }
        testIndex = 0;
        testBtn = new Button(this);
        testBtn.setText("找找看");
        testBtn.setOnClickListener(view1 -> {
            testIndex = 0;
            gameMode = true;
            layoutGame();
        });
        testBtn.setVisibility(View.INVISIBLE);
        // The test button is two cells wide and half a cell high, centred horizontally, 50 pixels
        // below the row.
        HQUtil.placeView(view, testBtn, (screenWidth - fontSize * 2) / 2, topPadding + fontSize + 50, fontSize * 2, fontSize / 2);
        // Starts the reveal chain; every later step comes from soundStoped.
        showAndPlayText();
    }

    private void alphaTaped(TextView view1) {
        // 改变颜色
        view1.setTextColor(Color.RED);
        // Kept so soundStoped can restore black once the character's sound ends.
        lastText = view1;
        SoundPlayer.playAssets(this, HQUtil.soundForAlpha(this, view1.getText().toString()), this);
    }

    /**
     * Reveals the cell at testIndex and plays its sound. Once every cell is shown, it clears the
     * tap highlight and shows the test button. This branch also runs after a cell tap once the
     * reveal is over, which leaves the button visible.
     */
    private void showAndPlayText(){
        // 展示结束
        if (testIndex >= hanzis.size()) {
            if (lastText != null) {
                lastText.setTextColor(Color.BLACK);
                lastText = null;
            }
            testBtn.setVisibility(View.VISIBLE);
            return;
        }
        TextView text = textViews.get(testIndex);
        text.setVisibility(View.VISIBLE);
        String path = HQUtil.soundForAlpha(GamePinyinActivity.this, text.getText().toString());
        // The index moves on before playback, so the soundStoped call for this sound reveals the
        // following cell.
        testIndex++;
        SoundPlayer.playAssets(this, path, this);
    }

    @Override
    protected void playCurSound() {
        // Passes null rather than this, so the prompt itself does not drive soundStoped; in game
        // mode only the tap and praise sounds do.
        SoundPlayer.playAssets(this, HQUtil.soundForAlpha(this, testing), null);
    }

    /**
     * 下一个字
     */
    private void nextWord() {
        // Resets the round state; testIndex + 1 modulo the list size cycles through hanzis, so
        // with one entry the same character is asked again, matching the 重来 label.
        okNum = 0;
        finished = false;
        testIndex = testIndex + 1;
        testing = hanzis.get(testIndex % hanzis.size());
        RelativeLayout layout = findViewById(R.id.game_container);
        // Clearing the grid also removes the next button, so the field is nulled and showNextBtn
        // builds a fresh one for the new round.
        layout.removeAllViews();
        nextBtn = null;
        layoutGame();
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    private void layoutGame(){
        RelativeLayout rr = findViewById(R.id.main_container);
        // Hides the reveal row so only the grid shows.
        rr.setVisibility(View.INVISIBLE);
        List<String> testList = new ArrayList<>();
        List<String> remains = new ArrayList<>();
        // Distractor candidates are all words except the target, compared without regard to case.
        for (String item : words) {
            if (item.equalsIgnoreCase(testing)) {
                continue;
            }
            remains.add(item);
        }
        DisplayMetrics dm = DeviceInfo.getScreenMetriics(this);
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        RelativeLayout view = findViewById(R.id.game_container);
        List<String> temp = HQUtil.getRandomList(remains);
        // The first testSize slots hold the target, and the other 15 cycle through the shuffled
        // distractors, repeating them when fewer than 15 exist. remains must not be empty, or i %
        // temp.size() divides by zero. The filled list is shuffled again so the target copies land
        // in random cells.
        for (int i = 0; i < 18; i++) {
            if (i < testSize) {
                testList.add(testing);
            } else {
                testList.add(temp.get(i % temp.size()));
            }
        }
        List<String> testList1 = HQUtil.getRandomList(testList);
        int padding = (int) (0.1F * screenWidth);
        float fontSize1 = 0.8F * screenWidth / 6;
        float fontSize2 = 0.8F * screenHeight / 3;
        // Each square cell is the smaller of 80% of the width over 6 columns and 80% of the height
        // over 3 rows, offset by a margin of 10% of the width on both axes; e.g. 1920 x 1080 gives
        // min(256, 288) = 256, so columns start at x = 192, 448 … 1472.
        int fontSize = (int) (fontSize1 > fontSize2 ? fontSize2 : fontSize1);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 6; col++) {
                AppCompatTextView text = new AppCompatTextView(this);
                text.setText(testList1.get(row * 6 + col));
                text.setSingleLine(true);
                text.setLines(1);
                text.setTextSize(fontSize);
                text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                text.setAutoSizeTextTypeWithDefaults(AppCompatTextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                text.setTypeface(typeface);
                text.setOnClickListener(view1 -> {
                    textTaped((TextView) view1);
                });
                HQUtil.placeView(view, text, padding + fontSize * col, padding + fontSize * row, fontSize, fontSize);
            }
        }
        // Announces the target once the grid is built.
        playCurSound();
    }

    private void textTaped(TextView view){
        // A wrong tap only turns the cell red and plays a sound; it neither lowers okNum nor
        // disables the cell.
        if (view.getText().toString().equalsIgnoreCase(testing)) {
            // 正确
            view.setTextColor(Color.GREEN);
            SoundPlayer.play(this, "@tap_ok.mp3", this);
            // A found cell takes no more taps, so each copy counts once.
            okNum++;
            view.setOnClickListener(null);
        } else {
            // 错误
            view.setTextColor(Color.RED);
            SoundPlayer.play(this, "@tap_wrong.mp3", this);
        }
    }

    private void showNextBtn(Boolean isShow) {
        // The button is created once per grid and placed 120 dp from the right edge and 20 dp from
        // the top, sized 100 by 50 dp; later calls only change its visibility.
        if (nextBtn == null) {
            int screenWidth = DeviceInfo.getScreenMetriics(this).widthPixels;
            RelativeLayout view = findViewById(R.id.game_container);
            Button btn = new Button(this);
            // With a single character the button repeats the same one, so it reads 重来 instead of
            // 下一个.
            if (hanzis.size() > 1) {
                btn.setText("下一个");
            } else {
                btn.setText("重来");
            }
            float density = getResources().getDisplayMetrics().density;
            HQUtil.placeView(view, btn, screenWidth - (int) (120 * density), (int) (20 * density), (int) (100 * density), (int) (50 * density));
            btn.setOnClickListener(view1 -> {
                nextWord();
            });
            nextBtn = btn;
        }
        nextBtn.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    //////////////////////////////////////
    // SoundControll
    @Override
    public void soundSarted() {}

    /**
     * In the reveal phase each finished sound clears the tap highlight and steps the reveal. In
     * game mode the finished flag is checked first: the praise sound started below ends here, and
     * only then does the next button appear.
     */
    @Override
    public void soundStoped(boolean forNext){
        if (!gameMode) {
            // 显示声音和显示汉字
            if (lastText != null) {
                lastText.setTextColor(Color.BLACK);
                lastText = null;
            }
            showAndPlayText();
        } else {
            // 游戏模式
            if (finished) {
                // 完成
                showNextBtn(true);
                return;
            }
            // Reaching testSize correct taps marks the round done, records testing through
            // HanziLog and plays praise with this as controller; otherwise the target prompt is
            // repeated after each tap sound.
            if (okNum >= testSize) {
                finished = true;
                HanziLog.selectDoneHanzi(testing);
                SoundPlayer.play(this, "@ni_zhen_bang.mp3", this);
            } else {
                playCurSound();
            }
        }
    }

    @Override
    public void soundNoneToPlay() {}
}
