/*
 * Robolectric tests of the book screens: the book lists, RAZ levels, reader, quiz and history.
 * Each test starts ContentServer and a fake media layer that records every data source played. It
 * opens activities with Robolectric, waits for asynchronous loading through TestSupport.waitFor,
 * and uses the intent a tap starts as the next screen's input. Sounds are matched by their
 * CacheManager cache path, and the main looper's clock is advanced by hand so that timed steps
 * such as praise sounds and page turns run.
 */
package com.ixlevex.renzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.CacheManager;
import com.ixlevex.renzi.common.HQImageView;
import com.ixlevex.renzi.common.PageUtil;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.db.BookViewLog;
import com.ixlevex.renzi.model.page.PageItem;
import com.ixlevex.renzi.model.page.PageText;
import com.ixlevex.renzi.model.quiz.QuizData;
import com.ixlevex.renzi.model.server.DuduListEntrySaved;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ContentServer;

/** Books: lists, RAZ levels, the reader, the quiz and the history, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {
    /**
     * Root of every expected book URL; BOOK1 is book 1's base, under which its page images, sounds
     * and book.json are expected.
     */
    static final String BOOKS = "https://books.app.example/hanzi/books/";
    static final String BOOK1 = BOOKS + "1/";
    /**
     * A quiz page's four answer views in choice order: the index of 0 in quiz.quiz[0] is the right
     * choice, so IMAGES[right] or TEXTS[right] is the view to tap.
     */
    static final int[] IMAGES = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4};
    static final int[] TEXTS = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4};

    /**
     * Data sources set on fake media players, in order and with repeats; setUp fills it anew for
     * each test.
     */
    private List<DataSource> played;

    @Before
    public void setUp() {
        ContentServer.start();
        played = TestSupport.fakeMedia();
    }

    @After
    public void tearDown() {
        // A page image still loading would be shown after the test, laying out its reader while
        // the next test is being set up.
        ImageLoader.getInstance().stop();
    }

    private boolean played(Activity a, String url) {
        return plays(a, url) > 0;
    }

    private int plays(Activity a, String url) {
        // A URL counts through its cache path, since the app plays the cached copy; a page sound
        // played on two visits counts 2.
        return Collections.frequency(played, DataSource.toDataSource(CacheManager.cachePath(a, url)));
    }

    // ---- the jobs

    @Test
    public void bookListRoutesEachEntryType() {
        BooksListActivity list = open(BooksListActivity.class, home());
        RecyclerView grid = grid(list);
        // Home list cells in order: 0 a nested list, 1 the RAZ levels, 2 a book, 3 a members-only
        // book; each title carries its position number.
        assertTrue(TestSupport.texts(list.getWindow().getDecorView()).containsAll(
                Arrays.asList("英文绘本", "1. " + BOOKS + "list/more", "2. RAZ A", "3. I See", "A", "4. The Sun", "B")));

        // A nested list's intent carries that list's URL as book, and opening a list screen with
        // it loads the second list.
        Intent nested = tap(list, grid, 0);
        assertEquals(BOOKS + "list/more", nested.getStringExtra("book"));
        BooksListActivity more = open(BooksListActivity.class, nested);
        grid(more);
        assertTrue(TestSupport.texts(more.getWindow().getDecorView()).containsAll(
                Arrays.asList(BOOKS + "list/more", "更多绘本", "1. My Ball", "2. Fish Can Swim")));

        assertEquals(RazListActivity.class.getName(), tap(list, grid, 1).getComponent().getClassName());
        Intent book = tap(list, grid, 2);
        assertEquals(BookViewActivity.class.getName(), book.getComponent().getClassName());
        // The reader is given its page file as baseUrl + "book.json".
        assertEquals(BOOK1 + "book.json", book.getStringExtra("jsonUrl"));
        assertEquals(BOOK1, book.getStringExtra("baseUrl"));
    }

    @Test
    public void razLevelListsItsBooksAndOpensTheReader() {
        RazListActivity raz = open(RazListActivity.class, razIntent());
        RecyclerView grid = grid(raz);
        assertTrue(TestSupport.texts(raz.getWindow().getDecorView()).containsAll(
                Arrays.asList("RAZ A级", "入门", "1. I See", "2. My Ball")));
        Intent book = tap(raz, grid, 1);
        assertEquals(BookViewActivity.class.getName(), book.getComponent().getClassName());
        // Here book is the title, "My Ball", whereas for a nested list book is a URL; jsonUrl
        // follows the book's own base, BOOKS + "2/".
        assertEquals("My Ball", book.getStringExtra("book"));
        assertEquals(BOOKS + "2/book.json", book.getStringExtra("jsonUrl"));
    }

    @Test
    public void readerLaysOutPagesPlaysWordsAndOpensTheQuiz() {
        BookViewActivity reader = open(BookViewActivity.class, bookIntent());
        ViewPager pager = pages(reader);
        // The book has four pages; the last one, index 3, is the end page checked below.
        assertEquals(4, pager.getAdapter().getCount());
        TextView text = (TextView) TestSupport.viewWithText(pager, "I see a cat.");
        assertNotNull(text);
        assertTrue(images(pager).contains(BOOK1 + "p1.jpg"));
        // Sounds start on their own once the first page shows.
        assertTrue(TestSupport.waitFor(() -> played(reader, BOOK1 + "p1.mp3")));
        // a page's sounds play in turn, each once; one that can't be played, downloaded or cached, is skipped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestSupport.waitFor(() -> played(reader, BOOK1 + "p1b.mp3")));
        assertEquals(1, plays(reader, BOOK1 + "p1.mp3"));
        // Makes playing p2.mp3's cached file throw IOException, so page 2 has to go straight on to
        // p2b.mp3.
        ShadowMediaPlayer.addException(DataSource.toDataSource(CacheManager.cachePath(reader, BOOK1 + "p2.mp3")), new IOException());
        pager.setCurrentItem(1);
        assertTrue(TestSupport.waitFor(() -> played(reader, BOOK1 + "p2b.mp3")));
        // Turning away and back plays the page's sounds again, so p2b.mp3 is played a second time.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        assertTrue(TestSupport.waitFor(() -> plays(reader, BOOK1 + "p2b.mp3") == 2));

        Spannable s = (Spannable) text.getText();
        ClickableSpan[] words = s.getSpans(0, s.length(), ClickableSpan.class);
        assertEquals(4, words.length);
        words[3].onClick(text);
        // a word still downloading when the page turns isn't played after all
        pager.setCurrentItem(3);
        // The download still finishes and is cached; the last assertion of the test checks that
        // cat.mp3 was never played.
        assertTrue(TestSupport.waitFor(() -> cached(reader, BOOK1 + "cat.mp3")));
        assertTrue(TestSupport.waitFor(() -> TestSupport.viewWithText(pager, "阅读完成") != null));

        // The read is logged as one BookViewLog row, named by the book's title.
        List<BookViewLog> read = BookViewLog.lastRead();
        assertEquals(1, read.size());
        assertEquals("I See", read.get(0).getBook());

        // Button 101 starts the embedded quiz at level 1 with both media bases set to BOOK1;
        // button 100 starts the cards, not embedded, at level 0.
        Intent quiz = button(reader, 101);
        assertTrue(quiz.getBooleanExtra("isEmbed", false));
        assertEquals(1, quiz.getIntExtra("level", -1));
        assertEquals(BOOK1, quiz.getStringExtra("baseImgUrl"));
        assertEquals(BOOK1, quiz.getStringExtra("baseAudioUrl"));
        // quizBody carries the book's four quiz entries as QuizData JSON.
        assertEquals(4, JSON.parseObject(quiz.getStringExtra("quizBody"), QuizData.class).getData().size());
        // Checked without waiting: the quiz media are in the cache by the time the quiz intent is
        // started.
        assertTrue(cached(reader, BOOK1 + "hat.jpg") && cached(reader, BOOK1 + "hat.mp3"));
        Intent cards = button(reader, 100);
        assertFalse(cards.getBooleanExtra("isEmbed", true));
        assertEquals(0, cards.getIntExtra("level", -1));
        assertFalse(played(reader, BOOK1 + "cat.mp3"));
    }

    @Test
    public void readerLaysOutSmallPrint() {
        // a 20-point text on the 1024-wide page scales to 6 on this screen, under the auto-size minimum of 8
        BookViewActivity reader = open(BookViewActivity.class, bookIntent());
        // Waits for the reader's own pages first, so its loading has settled before a hand-made
        // page is laid out with its inflater.
        pages(reader);
        PageText note = new PageText();
        note.setText("I see a cat.");
        note.setFont("Arial,20");
        note.setRect("60,700,904,60");
        PageItem page = new PageItem();
        page.setTexts(Arrays.asList(note));
        View view = reader.getLayoutInflater().inflate(R.layout.book_page, null);
        // Lays the hand-made page out at 1024x768 with null first and last arguments; the test
        // passes if a view with the text is created.
        PageUtil.layoutPage(null, 0, reader, view, page, 1024, 768, null);
        assertNotNull(TestSupport.viewWithText(view, "I see a cat."));
    }

    @Test
    public void quizShowsCardsLevelsAndTheEndPage() {
        Intent cards = button(open(BookViewActivity.class, bookIntent()), 100);
        BookQuizActivity card = open(BookQuizActivity.class, cards);
        ViewPager pager = card.findViewById(R.id.quiz_viewpager);
        // Five pages: the four quiz entries plus the end page at index 4.
        assertEquals(5, pager.getAdapter().getCount());
        // Cards mode hides top_buttons.
        assertEquals(View.GONE, card.findViewById(R.id.top_buttons).getVisibility());
        assertEquals("cat", ((TextView) card.viewList.get(0).findViewById(R.id.textView2)).getText().toString());
        assertEquals(BOOK1 + "cat.jpg", ((HQImageView) card.viewList.get(0).findViewById(R.id.imageView)).getUrl());
        pager.setCurrentItem(4);
        // Reaching the end page queues only the success sound.
        assertEquals(Arrays.asList("@success_sound.mp3"), card.playList);

        // putExtra changes the cards intent in place, so it now opens the embedded quiz at level
        // 1.
        BookQuizActivity quiz = open(BookQuizActivity.class, cards.putExtra("isEmbed", true).putExtra("level", 1));
        View page = quiz.viewList.get(0);
        assertNotNull(TestSupport.viewWithText(page, "Which one is \"cat\" ?"));
        assertEquals(4, images(page).size());
        // button2 switches to level 2, whose pages show four lettered choices such as "A. cat".
        quiz.findViewById(R.id.button2).performClick();
        // the level's new pages replace the old ones in the pager
        ViewPager quizPager = quiz.findViewById(R.id.quiz_viewpager);
        for (int i = 0; i < quizPager.getChildCount(); i++) assertTrue(quiz.viewList.contains(quizPager.getChildAt(i)));
        assertEquals(4, TestSupport.texts(quiz.viewList.get(0)).stream().filter(t -> t.matches("[A-D]\\. \\w+")).count());
        // button3 switches to level 3 spelling: the first letter is shown and the rest are
        // underscores, and the missing letters are among the tiles.
        quiz.findViewById(R.id.button3).performClick();
        TextView word = quiz.viewList.get(0).findViewById(R.id.quiz_text_view);
        assertTrue(play(() -> "c__".equals(word.getText().toString())));
        assertTrue(TestSupport.texts(quiz.viewList.get(0)).containsAll(Arrays.asList("a", "t")));
    }

    @Test
    public void historyListsReadBooksByDayAndReopensThem() {
        // Opening the book and tapping its cards button leaves a read for today.
        button(open(BookViewActivity.class, bookIntent()), 100);
        BooksHistoryActivity history = open(BooksHistoryActivity.class, new Intent());
        RecyclerView grid = grid(history);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Exact texts in order: today's date in yyyy-MM-dd heads the day, followed by "A" and "I
        // See" of the book cell.
        assertEquals(Arrays.asList("返回", "已学", today, "A", "I See"), TestSupport.texts(history.getWindow().getDecorView()));

        // Cell 0 is the day header, so the book is cell 1; its intent reopens the same page file.
        Intent again = tap(history, grid, 1);
        assertEquals(BOOK1 + "book.json", again.getStringExtra("jsonUrl"));
        pages(open(BookViewActivity.class, again));
        // Reopening updates the same row instead of adding one: there is still one row, now with
        // viewNum 2.
        assertEquals(1, BookViewLog.lastRead().size());
        assertEquals(2, (int) BookViewLog.lastRead().get(0).getViewNum());
    }

    // ---- the rules

    @Test
    public void lockSendsNonMemberToVipUntilMembership() {
        // Kept as a controller so the list can be paused and resumed after membership changes.
        ActivityController<BooksListActivity> c = Robolectric.buildActivity(BooksListActivity.class, home()).setup();
        RecyclerView grid = grid(c.get());
        // Cell 3 shows the book_pro mark; cell 2, a free book, has it INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.book_pro).getVisibility());
        assertEquals(View.INVISIBLE, grid.getChildAt(2).findViewById(R.id.book_pro).getVisibility());
        // A non-member's tap on cell 3 starts VipActivity instead of the reader.
        assertEquals(VipActivity.class.getName(), tap(c.get(), grid, 3).getComponent().getClassName());

        // Membership for an hour from now; pause and resume make the list read it again.
        member(c.get(), 3600);
        c.pause().resume();
        assertTrue(TestSupport.waitFor(() -> grid.getChildAt(3).findViewById(R.id.book_pro).getVisibility() == View.INVISIBLE));
        // Now the same tap opens the reader with book 3's page file.
        Intent locked = tap(c.get(), grid, 3);
        assertEquals(BOOKS + "3/book.json", locked.getStringExtra("jsonUrl"));

        // the book's quiz is locked too: once membership has run out it sends the reader to VipActivity
        BookViewActivity reader = open(BookViewActivity.class, locked);
        // Sets the expiry one second in the past.
        member(reader, -1);
        pages(reader).getChildAt(0).findViewById(101).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coverIsAbsoluteOrUnderTheListsCoverUrlOrTheBooksBaseUrl() {
        BooksListActivity list = open(BooksListActivity.class, home());
        RecyclerView grid = grid(list);
        // An absolute cover URL is shown as is.
        assertEquals("https://assets.example/hanzi/books/list_more.png", cover(grid, 0));
        // A relative cover sits under the book's baseUrl when the list gives no coverUrl.
        assertEquals(BOOK1 + "cover_1.jpg", cover(grid, 2));

        Intent razIntent = tap(list, grid, 1);
        String coverUrl = "https://assets.example/hanzi/books/raz/";
        // The home list hands its RAZ cell's coverUrl on to the level screen.
        assertEquals(coverUrl, razIntent.getStringExtra("coverUrl"));
        RazListActivity raz = open(RazListActivity.class, razIntent);
        RecyclerView razGrid = grid(raz);
        assertEquals(coverUrl + "cover_1.jpg", cover(razGrid, 0));
        Intent book = tap(raz, razGrid, 0);
        // The entry handed to the reader as json already holds the resolved cover URL.
        assertEquals(coverUrl + "cover_1.jpg", JSON.parseObject(book.getStringExtra("json"), DuduListEntrySaved.class).getCover());

        // a cover prefix of one character is no prefix
        RazListActivity short1 = open(RazListActivity.class, razIntent.putExtra("coverUrl", "/"));
        // With "/" as coverUrl, the cover falls back to the book's baseUrl.
        assertEquals(BOOK1 + "cover_1.jpg", cover(grid(short1), 0));
    }

    @Test
    public void quizAnswersAreCheckedVoicedAndAdvance() {
        BookQuizActivity quiz = open(BookQuizActivity.class, button(open(BookViewActivity.class, bookIntent()), 101));
        ViewPager pager = quiz.findViewById(R.id.quiz_viewpager);
        // each finished clip's player is released when the next one starts
        assertTrue(play(() -> quiz.mp != null));
        // flip is the first clip's player; once another player has replaced it, it must be in END,
        // that is, released.
        MediaPlayer flip = quiz.mp;
        assertTrue(play(() -> quiz.mp != flip));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(flip).getState());
        // level 1: pick the image of the page's word
        int right = Arrays.asList(quiz.quiz[0]).indexOf(0);
        // Any choice other than the right one; for example, right 3 gives wrong 0.
        int wrong = (right + 1) % 4;
        View wrongImage = quiz.viewList.get(0).findViewById(IMAGES[wrong]);
        wrongImage.performClick();
        assertEquals(R.drawable.border_red, shadowOf(wrongImage.getBackground()).getCreatedFromResId());
        // The voice of the entry shown at the wrong choice, queued after @o_itis.mp3 so the picked
        // word is voiced.
        String wrongVoice = quiz.viewData.get(quiz.quiz[0][wrong]).getVoice().getEn();
        assertEquals(Arrays.asList("@o_itis.mp3", wrongVoice), quiz.playList);
        // Three seconds of clock with only a wrong answer: the pager stays on page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, pager.getCurrentItem());
        View rightImage = quiz.viewList.get(0).findViewById(IMAGES[right]);
        rightImage.performClick();
        assertEquals(R.drawable.border_green, shadowOf(rightImage.getBackground()).getCreatedFromResId());
        // A right answer queues the praise and then the sound of the page's word.
        assertEquals(Arrays.asList("@great_itis.mp3", "cat.mp3"), quiz.playList);
        assertTrue(play(() -> pager.getCurrentItem() == 1));

        // level 2: pick the word for the image
        quiz.findViewById(R.id.button2).performClick();
        right = Arrays.asList(quiz.quiz[0]).indexOf(0);
        // (right + 2) % 4 is another wrong choice; only the first queued sound is checked.
        quiz.viewList.get(0).findViewById(TEXTS[(right + 2) % 4]).performClick();
        assertEquals("@o_itis.mp3", quiz.playList.get(0));
        quiz.viewList.get(0).findViewById(TEXTS[right]).performClick();
        assertEquals("@great_itis.mp3", quiz.playList.get(0));
        assertTrue(play(() -> pager.getCurrentItem() == 1));

        // level 3: spell "dog" on page 1 with the tiles; a full wrong word turns red, a tap clears it
        quiz.findViewById(R.id.button3).performClick();
        pager.setCurrentItem(1);
        View page = quiz.viewList.get(1);
        TextView word = page.findViewById(R.id.quiz_text_view);
        // Page 1's word is "dog": the d is shown and the o and g are blank.
        assertTrue(play(() -> "d__".equals(word.getText().toString())));
        tile(page, "g").performClick();
        // letter is the player of the first g's sound, checked as released once the second g
        // plays.
        MediaPlayer letter = quiz.mp;
        tile(page, "g").performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(letter).getState());
        assertEquals("dgg", word.getText().toString());
        // Opaque red in ARGB; a right word, further on, turns opaque green, 0xFF00FF00.
        assertEquals(0xFFFF0000, word.getCurrentTextColor());
        word.performClick();
        assertEquals("d__", word.getText().toString());
        tile(page, "o").performClick();
        tile(page, "g").performClick();
        assertEquals(0xFF00FF00, word.getCurrentTextColor());
        assertTrue(quiz.playList.containsAll(Arrays.asList("@great_itis.mp3", "dog.mp3")));
        assertTrue(play(() -> pager.getCurrentItem() == 2));
    }

    @Test
    public void quizGoesOnAfterPausesAndFailedDownloadsAndLeavesOnMissingData() {
        Intent intent = button(open(BookViewActivity.class, bookIntent()), 101);
        // a pause during a right answer's praise: after resume the praise goes on and the page advances
        ActivityController<BookQuizActivity> c = Robolectric.buildActivity(BookQuizActivity.class, intent).setup();
        ViewPager pager = c.get().findViewById(R.id.quiz_viewpager);
        // Lets the first second of the page's sounds run before the answer is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        c.get().viewList.get(0).findViewById(IMAGES[Arrays.asList(c.get().quiz[0]).indexOf(0)]).performClick();
        c.pause().resume();
        assertTrue(play(() -> pager.getCurrentItem() == 1));

        // the word's sound can't be downloaded: it is skipped and the page still advances
        BookQuizActivity offline = open(BookQuizActivity.class, new Intent(intent).putExtra("baseAudioUrl", "https://nothere.example/"));
        ViewPager offlinePager = offline.findViewById(R.id.quiz_viewpager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        offline.viewList.get(0).findViewById(IMAGES[Arrays.asList(offline.quiz[0]).indexOf(0)]).performClick();
        assertTrue(play(() -> offlinePager.getCurrentItem() == 1));

        // a card's word still downloading when the screen pauses is dropped; a later tap plays it
        String fresh = BOOK1 + "fresh/";
        // A fresh audio base gives cat.mp3 a new URL and cache path, so the first tap has to
        // download it and earlier copies don't count.
        ActivityController<BookQuizActivity> cards = Robolectric.buildActivity(BookQuizActivity.class, new Intent(intent)
                .putExtra("isEmbed", false).putExtra("level", 0).putExtra("baseAudioUrl", fresh)).setup();
        // Tapping card 0 starts the download, and the pause comes before it ends.
        cards.get().viewList.get(0).performClick();
        cards.pause();
        assertTrue(TestSupport.waitFor(() -> cached(cards.get(), fresh + "cat.mp3")));
        cards.resume();
        cards.get().viewList.get(0).performClick();
        // The later tap finds the file cached and plays it.
        assertTrue(play(() -> played(cards.get(), fresh + "cat.mp3")));

        // no quiz data: a toast, and the screen closes
        BookQuizActivity empty = open(BookQuizActivity.class, new Intent());
        assertTrue(empty.isFinishing());
        assertEquals("题目数据错误", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    /** The extras IndexListAdapter sends for the home tile of the book list (stand-in's app.json). */
    static Intent home() {
        return new Intent().putExtra("book", BOOKS + "list/main").putExtra("subTitle", "分级阅读")
                .putExtra("title", "英文绘本").putExtra("showIndex", true);
    }

    /** A member until now + seconds (set in the test alone, as the stored expiry DuduConfig reads). */
    static void member(Activity a, int seconds) {
        DuduConfig.putInteger(a, "tryPro", 1);
        // Stored as int epoch seconds: with now at 1,700,000,000 s and seconds 3600 it stores
        // 1,700,003,600, and seconds -1 stores a moment already past.
        DuduConfig.putInteger(a, "tryProExpire", (int) (System.currentTimeMillis() / 1000) + seconds);
    }

    static Intent razIntent() {
        // Each call opens a new home list and taps cell 1, the RAZ cell.
        BooksListActivity list = open(BooksListActivity.class, home());
        return tap(list, grid(list), 1);
    }

    static Intent bookIntent() {
        // Cell 2 of a new home list: book 1, "I See".
        BooksListActivity list = open(BooksListActivity.class, home());
        return tap(list, grid(list), 2);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume and makes the activity visible before get()
        // returns it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static RecyclerView grid(Activity a) {
        RecyclerView grid = a.findViewById(R.id.book_list_view);
        // Waits until an adapter is set and at least one cell is laid out; a timeout fails the
        // test.
        assertTrue(TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0));
        return grid;
    }

    static Intent tap(Activity a, RecyclerView grid, int position) {
        // Clicks the cell's book_image; getNextStartedActivity takes the intent off the shadow's
        // queue, or returns null if nothing was started.
        grid.getChildAt(position).findViewById(R.id.book_image).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static String cover(RecyclerView grid, int position) {
        return ((HQImageView) grid.getChildAt(position).findViewById(R.id.book_image)).getUrl();
    }

    static ViewPager pages(BookViewActivity reader) {
        ViewPager pager = reader.findViewById(R.id.viewpager);
        // The same wait as grid, on the reader's ViewPager.
        assertTrue(TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0));
        return pager;
    }

    /** Taps the page button with the given id (100 cards, 101 quiz) and waits for the screen it starts. */
    static Intent button(BookViewActivity reader, int id) {
        pages(reader).getChildAt(0).findViewById(id).performClick();
        // peek does not consume, so the wait leaves the started intent for getNextStartedActivity
        // to take.
        assertTrue(TestSupport.waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null));
        return shadowOf(reader).getNextStartedActivity();
    }

    static boolean cached(Activity a, String url) {
        // True once CacheManager's file for the URL exists as a regular file.
        return new File(CacheManager.cachePath(a, url)).isFile();
    }

    static List<String> images(View root) {
        List<String> out = new java.util.ArrayList<>();
        // Collects, depth first and in view order, the URL of every HQImageView that has one set.
        collectImages(root, out);
        return out;
    }

    private static void collectImages(View v, List<String> out) {
        if (v instanceof HQImageView && ((HQImageView) v).getUrl() != null) out.add(((HQImageView) v).getUrl());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectImages(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    static View tile(View page, String letter) {
        for (int id : new int[]{R.id.a_button1, R.id.a_button2, R.id.a_button3, R.id.a_button4,
                R.id.a_button5, R.id.a_button6, R.id.a_button7, R.id.a_button8}) {
            TextView b = page.findViewById(id);
            // Case-insensitive, first match among the eight tiles; no match throws AssertionError
            // and fails the test.
            if (b.getText().toString().equalsIgnoreCase(letter)) return b;
        }
        throw new AssertionError("no tile " + letter);
    }

    /** Lets the sounds play (the clock runs on) until the condition holds. */
    static boolean play(BooleanSupplier condition) {
        return TestSupport.waitFor(() -> {
            // Each poll advances the main looper clock by 250 ms, so timed sounds and page turns
            // progress while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.getAsBoolean();
        });
    }
}
