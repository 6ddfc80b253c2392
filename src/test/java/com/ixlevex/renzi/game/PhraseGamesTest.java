/*
 * Drives Game2Activity and Game3Activity under Robolectric with chapter-one extras, with
 * ContentServer serving the phrase sounds and fakeMedia recording every source the player is
 * given. played rebuilds the source the app would produce for a sound name, so a test can check
 * which sound a tap played. next lets the answer's sound and the praise run out, presses the next
 * button and returns the following phrase as shown.
 */
package com.ixlevex.renzi.game;

import static com.ixlevex.renzi.TestSupport.texts;
import static com.ixlevex.renzi.TestSupport.viewWithText;
import static com.ixlevex.renzi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlevex.renzi.R;
import com.ixlevex.renzi.TestSupport;
import com.ixlevex.renzi.common.CacheManager;
import com.ixlevex.renzi.dao.db.EbbinghausLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import standin.ContentServer;

/** The phrase games, started with the extras ChoosePracticeActivity gives the character game (a chapter's data). */
@RunWith(RobolectricTestRunner.class)
public class PhraseGamesTest {
    /**
     * The sound of 大人; the url for 生日 is made from it by swapping the file name.
     */
    private static final String PHRASE = "https://books.app.example/hanzi/audio/ci/5927_4eba.mp3";
    /**
     * Each source the fake player was given during the test, in order.
     */
    private List<DataSource> played;

    @Before
    public void setUp() {
        ContentServer.start();
        // bundled sounds are told apart by their place in the package
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        played = TestSupport.fakeMedia();
    }

    private boolean played(String sound) throws Exception {
        // A url becomes its CacheManager path and a bundled sound its asset@ name from the same
        // start offset the transform uses, so contains compares equal sources.
        return played.contains(DataSource.toDataSource(sound.startsWith("https://")
                ? CacheManager.cachePath(RuntimeEnvironment.getApplication(), sound)
                : "asset@" + RuntimeEnvironment.getApplication().getAssets().openFd("sound/" + sound).getStartOffset()));
    }

    private static Intent chapterOne() {
        String words = "[\"人\",\"大\",\"天\",\"口\",\"日\",\"月\"]";
        // hanzis and words are the same six characters and sounds is empty; char_level gives one
        // level per character, 1,1 for 大人 and 0,1 for 生日.
        return new Intent().putExtra("hanzis", words).putExtra("words", words).putExtra("level", 1).putExtra("sounds", "{}")
                .putExtra("phases", "[{\"hanzi_id\":1,\"hanzi\":\"大人\",\"url\":\"" + PHRASE + "\",\"char_level\":\"1,1\"},"
                        + "{\"hanzi_id\":8,\"hanzi\":\"生日\",\"url\":\"" + PHRASE.replace("5927_4eba", "751f_65e5") + "\",\"char_level\":\"0,1\"}]");
    }

    /** The right answer's sound, then the praise: the next button shows; the next phrase. */
    private static String next(ViewGroup panel) {
        // Each sound lasts one second, so 2.1 s covers the right answer's sound and the praise
        // that follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        viewWithText(panel, "下一个").performClick();
        // The first two texts are the phrase's two character cells, such as 生 and ? joined into
        // 生?.
        return String.join("", texts(panel).subList(0, 2));
    }

    @Test
    public void game2BlanksOneCharacterTakesAnswersWithTheirSoundsAndGoesOn() throws Exception {
        ViewGroup panel = Robolectric.buildActivity(Game2Activity.class, chapterOne()).setup().get().findViewById(R.id.game_container);
        List<String> shown = texts(panel);
        assertEquals("?人", shown.get(0) + shown.get(1));
        // Texts 2 to 8 are the seven choices, among which the right answer appears once.
        assertEquals(1, Collections.frequency(shown.subList(2, 9), "大"));
        // The phrase sound plays from the cache only after it has been fetched from ContentServer,
        // so this waits instead of idling once.
        assertTrue(waitFor(() -> played.contains(DataSource.toDataSource(CacheManager.cachePath(RuntimeEnvironment.getApplication(), PHRASE)))));

        TextView wrong = (TextView) viewWithText(panel, "天");
        wrong.performClick();
        assertEquals(Color.RED, wrong.getCurrentTextColor());
        assertTrue(played("tap_wrong.mp3"));
        TextView right = (TextView) viewWithText(panel, "大");
        right.performClick();
        assertEquals(Color.GREEN, right.getCurrentTextColor());
        assertTrue(played("tap_ok.mp3"));
        EbbinghausLog log = LitePal.where("mytitle=?", "大").findFirst(EbbinghausLog.class);
        // The wrong tap on 天 is logged against the blanked 大, giving it one error beside its right
        // answer.
        assertEquals(1, log.getN_num());
        assertEquals(1, log.getY_num());
        assertEquals("生?", next(panel));
        assertTrue(played("ni_zhen_bang.mp3"));
    }

    @Test
    public void game3BlanksEveryCharacterUpToTheLevelFilledLeftToRight() {
        ViewGroup panel = Robolectric.buildActivity(Game3Activity.class, chapterOne()).setup().get().findViewById(R.id.game_container);
        // Both cells of 大人 are blanked; the red one is the cell to fill next.
        TextView first = (TextView) panel.getChildAt(0);
        assertEquals("??", first.getText() + "" + ((TextView) panel.getChildAt(1)).getText());
        assertEquals(Color.RED, first.getCurrentTextColor());
        TextView ren = (TextView) viewWithText(panel, "人");
        ren.performClick();
        // 人 is wrong while the first blank still waits for 大.
        assertEquals(Color.RED, ren.getCurrentTextColor());
        viewWithText(panel, "大").performClick();
        // Filling a blank hides its cell and passes the turn to the second one.
        assertEquals(View.INVISIBLE, first.getVisibility());
        ren.performClick();
        assertEquals(Color.GREEN, ren.getCurrentTextColor());
        // the next phrase hides its own characters of levels 1 to 1: 生 (level 0) stays
        assertEquals("生?", next(panel));
    }
}
