/*
 * Menu screen that offers three practice modes for a lesson whose words, characters, sounds and
 * phases arrive as JSON strings in the intent. onCreate parses them once into fields and wires
 * each image to a launcher. game1 serializes all four again for Game1Activity, while game2 and
 * game3 pass only the level and fixed mode extras.
 */
package com.ixlevex.renzi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.game.Game1Activity;
import com.ixlevex.renzi.model.renzi.RenziPhase;

import java.util.List;
import java.util.Map;

public class ChoosePracticeActivity extends AppCompatActivity {

    List<String> words;
    List<String> hanzis;
    Map<String, String> sounds;
    List<RenziPhase> phases;
    int level;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.choose_practice);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        Button buttonBack = (Button) findViewById(R.id.back_button);
        buttonBack.setOnClickListener(view -> {
            finish();
        });

        // 获取传递数据
        String title = getIntent().getStringExtra("title");

        // 标题
        TextView hnm_title = (TextView) this.findViewById(R.id.hnm_title);
        hnm_title.setText(title);

        String wordsStr = getIntent().getStringExtra("words");
        String hanzisStr = getIntent().getStringExtra("hanzis");
        String soundsStr = getIntent().getStringExtra("sounds");
        String phasesStr = getIntent().getStringExtra("phases");
        // Defaults to 0 when the launching intent has no "level" extra.
        level = getIntent().getIntExtra("level", 0);

        // Parsed once here; the game launchers below reuse these fields rather than the raw
        // strings.
        words = JSON.parseArray(wordsStr, String.class);
        hanzis = JSON.parseArray(hanzisStr, String.class);
        // Parsed as a raw Map, so the String value type is not checked when the JSON is read.
        sounds = JSON.parseObject(soundsStr, Map.class);
        phases = JSON.parseArray(phasesStr, RenziPhase.class);

        ImageView practice1 = (ImageView) findViewById(R.id.imageView01);
        practice1.setOnClickListener(view -> {
            game1();
        });

        ImageView practice2 = (ImageView) findViewById(R.id.imageView02);
        practice2.setOnClickListener(view -> {
            game2();
        });

        ImageView practice3 = (ImageView) findViewById(R.id.imageView03);
        practice3.setOnClickListener(view -> {
            game3();
        });
    }

    private void game1()
    {
        Intent i = new Intent(this, Game1Activity.class);
        // Intent extras carry the lists as strings, so each field is turned back into JSON.
        // Game1Activity gets the same four keys plus the level.
        String wordsStr = JSON.toJSONString(words);
        String hanzisStr = JSON.toJSONString(hanzis);
        String soundsStr = JSON.toJSONString(sounds);
        String phasesStr = JSON.toJSONString(phases);
        i.putExtra("hanzis", hanzisStr);
        i.putExtra("words", wordsStr);
        i.putExtra("sounds", soundsStr);
        i.putExtra("phases", phasesStr);
        i.putExtra("level", level);
        startActivity(i);
    }

    private void game2()
    {
        Intent i = new Intent(this, HanziStoryGameActivity.class);
        i.putExtra("level", level);
        i.putExtra("levelType", "word");
        // When there is more than one character the extra is an empty string, and when there is
        // exactly one it is that character; an empty list throws IndexOutOfBoundsException at
        // get(0).
        i.putExtra("hanzi", hanzis.size()>1?"":hanzis.get(0));
        // The story game starts with game mode off and recorder mode on, at word level.
        i.putExtra("gameMode", false);
        i.putExtra("recorderMode", true);
        startActivity(i);
    }

    private void game3()
    {
        Intent i = new Intent(this, HanziStoriesActivity.class);
        i.putExtra("level", level);
        // The story list is opened for the same level, filtered to the "story" type.
        i.putExtra("storyType", "story");
        startActivity(i);
    }
}
