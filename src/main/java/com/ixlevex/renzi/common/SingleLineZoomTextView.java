/*
 * Shrinks the view's font until its text fits on one line within the width left after padding,
 * compound drawables and drawable padding. The fit runs again on every draw. Measuring uses a copy
 * of the view's paint, so the size in use changes only when setTextSize applies the chosen size.
 */
package com.ixlevex.renzi.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class SingleLineZoomTextView extends AppCompatTextView {

    private float mTextSize;
    private Paint mPaint;

    public SingleLineZoomTextView(Context context) {
        super(context);
    }

    public SingleLineZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleLineZoomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A width of zero or less does nothing. Example: width 300 with 10 padding on each side and no
     * drawables leaves 280; text measuring 320 at 40px loses one pixel per pass until it measures
     * 280 or less.
     */
    private void refitText(String text, int textViewWidth) {

        if (textViewWidth > 0) {
            mTextSize = getTextSize();
            mPaint = new Paint();
            mPaint.set(this.getPaint());
            int thisAvailableWidth = textViewWidth;
            Drawable[] dws = this.getCompoundDrawables();
            int dwValueSum = 0;
            // Only non-null drawables count, by the width of their bounds.
            for (int i = 0; i < dws.length; i++) {
                if (dws[i] != null) {
                    dwValueSum += dws[i].getBounds().width();
                }
            }
            thisAvailableWidth -= this.getPaddingLeft() + this.getPaddingRight()
                    + this.getCompoundDrawablePadding() + dwValueSum;

            // Starts from the current size and only goes down one pixel at a time, so a size
            // reduced once is never enlarged again. With no width left after padding and
            // drawables, the size is kept.
            float trialTextSize = mTextSize;
            while (thisAvailableWidth > 0 && getTextLength(trialTextSize, text) > thisAvailableWidth) {
                trialTextSize -= 1;
                mPaint.setTextSize(trialTextSize);
            }
            // Applied in pixels, the same unit getTextSize returns.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trialTextSize);
        }
    }

    private float getTextLength(float pxSize, String text) {
        mPaint.setTextSize(pxSize);
        return mPaint.measureText(text);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // The view is drawn at its old size before the refit, so a new size shows on a later draw.
        refitText(this.getText().toString(), this.getWidth());
    }
}
