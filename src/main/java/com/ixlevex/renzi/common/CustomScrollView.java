/*
 * ScrollView that keeps vertical scrolling but hands touch moves with a large horizontal drift to
 * a parent ViewPager set through setParentPager. The down position is recorded on ACTION_DOWN and
 * reset on up or cancel, and each move is measured against it.
 */
package com.ixlevex.renzi.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.viewpager.widget.ViewPager;

public class CustomScrollView extends ScrollView {

    float touchX = 0;
    float touchY = 0;

    ViewPager parentPager;


    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentPager(ViewPager pager) {
        parentPager = pager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within 40 pixels horizontally of the down point scroll normally. For
                // example, a down at x=100 followed by a move to x=130 scrolls, while a move to
                // x=150 goes to the pager.
                if (Math.abs(touchX - event.getX()) < 40) {
                    return super.onTouchEvent(event);
                }
                //如果是横向滑动，则将事件转移给viewPager.
                if (parentPager == null) {
                    // With no pager set, a horizontal move is handled by neither view and returns
                    // false.
                    return false;
                }
                return parentPager.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchX = 0;
                touchY = 0;
                break;
        }
        return super.onTouchEvent(event);
    }
}
