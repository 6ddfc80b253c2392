/*
 * Fills quiz page views that are already inflated, using QuizEntry data: a title and image for a
 * plain page, four image choices for level 1, four lettered text choices over the correct entry's
 * image for level 2, and eight answer buttons for level 3. Every image is loaded through
 * HQImageView.setUrl, with the activity's base image URL put in front of the entry's image path.
 * No answer is checked here; the listeners passed in receive every click. The word helpers keep a
 * masked word: displayWord shows the first letter and underscores, appendWord fills the next gap,
 * and wordsForInmput builds the letter choices.
 */
package com.ixlevex.renzi.common;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevex.renzi.BookQuizActivity;
import com.ixlevex.renzi.R;
import com.ixlevex.renzi.model.quiz.QuizEntry;

import java.util.ArrayList;
import java.util.List;

public class QuizUtil {

    /**
     * The layout must contain a TextView textView2 and an HQImageView imageView, or the casts
     * fail; the title shown is the entry's English text.
     */
    public static void layoutPage(ViewGroup mContainer, int pageCurrent, BookQuizActivity activity, View layout, QuizEntry quizEntry) {
        TextView title = (TextView) layout.findViewById(R.id.textView2);
        title.setTextColor(Color.BLACK);
        title.setText(quizEntry.getTitle().getEn());
        HQImageView mImg = (HQImageView)layout.findViewById(R.id.imageView);
        mImg.setUrl(activity.getBaseImgUrl() + quizEntry.getImage(), activity);
    }
    /**
     * options must hold at least four entries, or get(3) throws IndexOutOfBoundsException. One
     * listener serves all four images, so it has to tell them apart by the clicked view. correct
     * only supplies the question text; whether it is among options is up to the caller.
     */
    public static void layoutLevel1(ViewGroup mContainer, int pageCurrent, BookQuizActivity activity, View layout, QuizEntry correct, List<QuizEntry> options, View.OnClickListener onClickListener) {
        TextView title = (TextView) layout.findViewById(R.id.textView2);
        title.setTextColor(Color.BLACK);
        // For an entry titled apple this reads: Which one is "apple" ?
        title.setText("Which one is \"" + correct.getTitle().getEn() + "\" ?");
        HQImageView imgView1 = (HQImageView) layout.findViewById(R.id.imageView1);
        HQImageView imgView2 = (HQImageView) layout.findViewById(R.id.imageView2);
        HQImageView imgView3 = (HQImageView) layout.findViewById(R.id.imageView3);
        HQImageView imgView4 = (HQImageView) layout.findViewById(R.id.imageView4);

        setImageView(options.get(0), activity, imgView1, onClickListener);
        setImageView(options.get(1), activity, imgView2, onClickListener);
        setImageView(options.get(2), activity, imgView3, onClickListener);
        setImageView(options.get(3), activity, imgView4, onClickListener);
    }

    private static void setImageView(QuizEntry quizEntry, BookQuizActivity activity, HQImageView imgView, View.OnClickListener onClickListener) {
        imgView.setOnClickListener(onClickListener);
        imgView.setUrl(activity.getBaseImgUrl() + quizEntry.getImage(), activity);
    }

    /**
     * Shows the options' English titles, prefixed A. to D. in list order, and the correct entry's
     * image; options needs at least four entries.
     */
    public static void layoutLevel2(ViewGroup mContainer, int pageCurrent, BookQuizActivity activity, View layout, QuizEntry correct, List<QuizEntry> options, View.OnClickListener onClickListener) {
        TextView option1 = (TextView) layout.findViewById(R.id.textView1);
        TextView option2 = (TextView) layout.findViewById(R.id.textView2);
        TextView option3 = (TextView) layout.findViewById(R.id.textView3);
        TextView option4 = (TextView) layout.findViewById(R.id.textView4);

        option1.setOnClickListener(onClickListener);
        option2.setOnClickListener(onClickListener);
        option3.setOnClickListener(onClickListener);
        option4.setOnClickListener(onClickListener);

        option1.setText("A. " + options.get(0).getTitle().getEn());
        option2.setText("B. " + options.get(1).getTitle().getEn());
        option3.setText("C. " + options.get(2).getTitle().getEn());
        option4.setText("D. " + options.get(3).getTitle().getEn());

        option1.setTextColor(Color.BLACK);
        option2.setTextColor(Color.BLACK);
        option3.setTextColor(Color.BLACK);
        option4.setTextColor(Color.BLACK);

        HQImageView imageView1 = (HQImageView)layout.findViewById(R.id.imageView1);
        imageView1.setUrl(activity.getBaseImgUrl() + correct.getImage(), activity);
    }

    /**
     * answerSet needs at least eight strings, put on a_button1 to a_button8 in order. The quiz
     * text gets its own listener, onClickQuiz, apart from the buttons' onClickScoreNum.
     */
    public  static void layoutLevel3(List<String> answerSet, BookQuizActivity activity, View layout, QuizEntry quizEntry, List<QuizEntry> options, View.OnClickListener onClickScoreNum, View.OnClickListener onClickQuiz) {
        TextView quizText = layout.findViewById(R.id.quiz_text_view);
        quizText.setOnClickListener(onClickQuiz);

        quizText.setText(quizEntry.getTitle().getEn());
        quizText.setTextColor(Color.BLACK);

        Button aButton1 = (Button) layout.findViewById(R.id.a_button1);
        Button aButton2 = (Button) layout.findViewById(R.id.a_button2);
        Button aButton3 = (Button) layout.findViewById(R.id.a_button3);
        Button aButton4 = (Button) layout.findViewById(R.id.a_button4);
        Button aButton5 = (Button) layout.findViewById(R.id.a_button5);
        Button aButton6 = (Button) layout.findViewById(R.id.a_button6);
        Button aButton7 = (Button) layout.findViewById(R.id.a_button7);
        Button aButton8 = (Button) layout.findViewById(R.id.a_button8);

        aButton1.setOnClickListener(onClickScoreNum);
        aButton2.setOnClickListener(onClickScoreNum);
        aButton3.setOnClickListener(onClickScoreNum);
        aButton4.setOnClickListener(onClickScoreNum);
        aButton5.setOnClickListener(onClickScoreNum);
        aButton6.setOnClickListener(onClickScoreNum);
        aButton7.setOnClickListener(onClickScoreNum);
        aButton8.setOnClickListener(onClickScoreNum);

        aButton1.setText(answerSet.get(0));
        aButton2.setText(answerSet.get(1));
        aButton3.setText(answerSet.get(2));
        aButton4.setText(answerSet.get(3));
        aButton5.setText(answerSet.get(4));
        aButton6.setText(answerSet.get(5));
        aButton7.setText(answerSet.get(6));
        aButton8.setText(answerSet.get(7));

        HQImageView imageView1 = (HQImageView)layout.findViewById(R.id.imageView1);
        imageView1.setUrl(activity.getBaseImgUrl() + quizEntry.getImage(), activity);

    }

    /**
     * Keeps the first character and replaces every other one with an underscore, so "cat" gives
     * "c__". An empty word gives "".
     */
    public static String displayWord(String word) {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < word.length(); i++){
            if (i==0) {
                sb.append(word.substring(0, 1));
            }else{
                sb.append("_");
            }
        }
        return sb.toString();
    }
    /**
     * Counts the characters revealed so far: "ca_" gives 2.
     */
    public static int displayWordLength(String word) {
        return word.replace("_", "").length();
    }
    /**
     * Drops the underscores, appends c and pads back to the old length. For example,
     * appendWord("c__", "a") gives "ca" plus one underscore, "ca_". A full word gets no padding
     * and grows: appendWord("cat", "s") gives "cats".
     */
    public static String appendWord(String word, String c) {
        String newWord = word.replace("_", "");
        StringBuilder sb = new StringBuilder();
        sb.append(newWord);
        sb.append(c);
        int len = sb.toString().length();
        for(int i = len; i< word.length(); i++) {
            sb.append("_");
        }
        return sb.toString();
    }

    /**
     * Starts with the word's distinct characters after the first, in order of first appearance,
     * then adds lowercase letters not already present, in the order from HQUtil.getRandomArray,
     * until the list holds length entries. For example, "apple" with length 8 gives p, l, e and
     * five more letters. The size is checked only after an add, so a word that already supplies
     * length characters still gets one extra letter.
     */
    public static List<String> wordsForInmput(String word, int length){

        List<String> inputWords = new ArrayList<>();
        // Index 1 skips the first character, which displayWord already shows.
        for(int i = 1; i < word.length(); i++){
            String c = word.substring(i, i + 1);
            if (inputWords.contains(c))    continue;
            inputWords.add(c);
        }

        String abc = "abcdefghijklmnopqrstuvwxyz";
        Integer[] letterNumbers = new Integer[abc.length()];
        Integer[] numNumbers = new Integer[abc.length()];
        for(int i = 0; i < abc.length(); i++){
            letterNumbers[i] = i;
        }
        // The indexes 0 to 25 are passed in; each value it returns is used as an index into abc.
        numNumbers= HQUtil.getRandomArray(letterNumbers.length, letterNumbers);

        for(int i = 0; i < abc.length(); i++){
            Integer ch = numNumbers[i];
            String c = abc.substring(ch, ch + 1);
            if (inputWords.contains(c) ) continue;
            inputWords.add(c);
            if (inputWords.size() >= length) break;
        }
        return inputWords;
    }
}
