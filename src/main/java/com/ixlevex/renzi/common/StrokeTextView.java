/*
 * Draws text with a white outline. When a stroke width is set, each line of the view's own layout
 * is drawn first with a stroke paint, and the normal text is drawn over it. A second plain
 * TextView, built from the same context and attributes, is kept in step with this view's text,
 * alignment, gravity, layout params, measuring and layout. At the default width of 0 the view
 * draws as a plain text view.
 */
package com.ixlevex.renzi.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokeTextView extends AppCompatTextView {
    private TextView outlineTextView = null;
    private TextPaint strokePaint;
    /**
     * Passed to Paint.setStrokeWidth, so it is in pixels; 0 turns the outline off.
     */
    private float strokeWidth = 0.0F;
    private Context context;

    public StrokeTextView(Context context) {
        super(context);
        this.context = context;
        outlineTextView = new TextView(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        outlineTextView = new TextView (context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        outlineTextView = new TextView(context, attrs, defStyle);
    }
    /**
     * No invalidate here, so a new width shows on the next draw.
     */
    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }
    @Override public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence text = outlineTextView.getText();
        // Text and alignment are copied only when the text differs by equals, and postInvalidate
        // asks for a redraw.
        if (text == null || !text.equals(this.getText())) {
            outlineTextView.setText(this.getText());
            outlineTextView.setTextAlignment(this.getTextAlignment());
            postInvalidate();
        }
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The copy takes the same bounds, in the parent's coordinates.
        outlineTextView.layout(left, top, right, bottom);
    }
    @Override public void setGravity(int gravity) {
        super.setGravity(gravity);
        outlineTextView.setGravity(gravity);
    }
    @Override protected void onDraw(Canvas canvas) {
        if (strokeWidth == 0.0F) {
            super.onDraw(canvas);
            return;
        }
        // Made on the first outlined draw and reused after that.
        if (strokePaint == null) strokePaint = new TextPaint();

        // Size, alignment, typeface, flags and alpha are copied from the text paint so the outline
        // lines up with the glyphs.
        TextPaint textPaint = this.getPaint();
        strokePaint.setTextAlign(textPaint.getTextAlign());
        strokePaint.setTextSize(textPaint.getTextSize());
        strokePaint.setTypeface(textPaint.getTypeface());
        strokePaint.setFlags(textPaint.getFlags());

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#FFFFFF"));
        // Alpha is copied after setColor, which makes the paint opaque again.
        strokePaint.setAlpha(textPaint.getAlpha());
        strokePaint.setStrokeWidth(strokeWidth);

        // The stroke is drawn before super.onDraw so the filled text covers its inner half. It
        // follows the view's own layout line by line, so padding, gravity and wrapping match.
        Layout layout = this.getLayout();
        for (int i = 0; i < layout.getLineCount(); i++) {
            canvas.drawText(this.getText(), layout.getLineStart(i), layout.getLineVisibleEnd(i),
                    this.getCompoundPaddingLeft() + layout.getLineLeft(i),
                    this.getBaseline() + layout.getLineBaseline(i) - layout.getLineBaseline(0), strokePaint);
        }
        super.onDraw(canvas);
    }
}
