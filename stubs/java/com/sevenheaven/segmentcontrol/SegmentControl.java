// Stand-in for SegmentControl of com.sevenheaven.segmentcontrol (a segmented-button view).
package com.sevenheaven.segmentcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixlevex.renzi.R;

/**
 * Splits the texts attribute at each '|' into equal-width segments drawn in one fixed colour, with
 * the selected one filled; each finger lift selects the segment under it, clamped to the ends, and
 * calls the listener with that index.
 */
public class SegmentControl extends View {

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }

    private String[] texts = new String[0];
    private int selectedIndex;
    private OnSegmentControlClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
        String s = a.getString(R.styleable.SegmentControl_texts);
        a.recycle();
        if (s != null) texts = s.split("\\|");
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String... texts) {
        this.texts = texts;
        requestLayout();
        invalidate();
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float w = 0;
        for (String t : texts) w = Math.max(w, paint.measureText(t));
        int h = (int) (paint.getTextSize() * 2);
        setMeasuredDimension(resolveSize((int) (w + h) * texts.length, widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && texts.length > 0 && getWidth() > 0) {
            int index = Math.min(texts.length - 1, Math.max(0, (int) (event.getX() * texts.length / getWidth())));
            selectedIndex = index;
            invalidate();
            if (listener != null) listener.onSegmentControlClick(index);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (float) getWidth() / Math.max(1, texts.length);
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < texts.length; i++) {
            boolean selected = i == selectedIndex;
            paint.setColor(Color.rgb(0, 150, 136));
            paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawRect(i * w, 0, (i + 1) * w, getHeight(), paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(selected ? Color.WHITE : Color.rgb(0, 150, 136));
            canvas.drawText(texts[i], i * w + w / 2, y, paint);
        }
    }
}
