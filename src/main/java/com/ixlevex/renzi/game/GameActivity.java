/*
 * Base activity for the drills. onCreate sets up a full-screen game layout with back and replay
 * buttons, loads the kaiti.ttf typeface, decodes the drill data from the launching intent and
 * finally calls initGame. Subclasses override initGame to build their board in the game_container
 * panel, and playCurSound to replay the current sound. Because initGame runs inside
 * super.onCreate, every field here is set before a subclass builds anything.
 */
package com.ixlevex.renzi.game;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.R;
import com.ixlevex.renzi.common.DeviceInfo;
import com.ixlevex.renzi.model.renzi.RenziPhase;

import java.util.List;
import java.util.Map;

public class GameActivity extends AppCompatActivity {

    protected int gameIndex;
    protected List<String> hanzis;
    protected List<String> words;
    protected List<RenziPhase> phases;
    /**
     * Maps a character to the sound value passed to SoundPlayer.play.
     */
    protected Map<String,String> sounds;

    protected int stage;
    /**
     * Defaults to 0; Game3Activity hides characters whose level is from 1 up to this value.
     */
    protected int level;

    protected Typeface typeface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.game);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        ((Button)findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ((Button)findViewById(R.id.buttonPlay)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GameActivity.this.playCurSound();
            }
        });
        // Loaded before initGame because the games apply it to every text cell.
        typeface = Typeface.createFromAsset(getAssets(),"kaiti.ttf");

        // Lists of strings; phases are decoded into RenziPhase objects and sounds into a map.
        hanzis = JSON.parseArray(getIntent().getStringExtra("hanzis"), String.class);
        words = JSON.parseArray(getIntent().getStringExtra("words"), String.class);
        phases = JSON.parseArray(getIntent().getStringExtra("phases"), RenziPhase.class);
        sounds = JSON.parseObject(getIntent().getStringExtra("sounds"), Map.class);
        stage = getIntent().getIntExtra("stage",0);
        level = getIntent().getIntExtra("level",0);
        gameIndex = 0;

        initGame();
    }

    /**
     * Called once, as the last step of onCreate; the game subclasses override it.
     */
    public void initGame(){
        int screenWidth, screenHeight;
        DisplayMetrics dm= DeviceInfo.getScreenMetriics(this);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    protected void playCurSound(){

    }
}
