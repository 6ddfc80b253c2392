/*
 * An HQImageView that measures as usual and then sets its height to its measured width, so it is
 * square whatever height the parent offers.
 */
package com.ixlevex.renzi.common;

import android.content.Context;
import android.util.AttributeSet;

public class SquareImageView extends HQImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

}
