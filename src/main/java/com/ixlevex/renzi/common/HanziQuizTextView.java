/*
 * TextView that carries quiz data next to what it displays: a text value, a level and a no-sound
 * flag, which callers set and read; the class itself never uses them. The three constructors match
 * the standard View constructors for creation in code and XML inflation.
 */
package com.ixlevex.renzi.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HanziQuizTextView extends AppCompatTextView {
    /**
     * Kept apart from the displayed text, so setText does not change it.
     */
    private String myText;
    private int myLevel;
    private boolean noSound;

    public boolean isNoSound() {
        return noSound;
    }

    public void setNoSound(boolean noSound) {
        this.noSound = noSound;
    }

    public String getMyText() {
        return myText;
    }

    public void setMyText(String myText) {
        this.myText = myText;
    }

    public int getMyLevel() {
        return myLevel;
    }

    public void setMyLevel(int myLevel) {
        this.myLevel = myLevel;
    }

    public HanziQuizTextView(Context context) {
        super(context);
    }

    public HanziQuizTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HanziQuizTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
