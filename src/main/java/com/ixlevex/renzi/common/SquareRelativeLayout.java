/*
 * A RelativeLayout kept square by its width: children are measured with an exact spec equal to the
 * measured width for both dimensions. Example: an exact width of 400 with at most 900 for the
 * height gives 400 by 400.
 */
package com.ixlevex.renzi.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure both dimensions from the measured width to make the layout square
        int width = getDefaultSize(0, widthMeasureSpec);
        // This height is only provisional; super.onMeasure sets the final size from the width
        // spec.
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);

        // One exact spec serves as both the width and the height, so super.onMeasure lays out the
        // children in a width-by-width square.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),  MeasureSpec.EXACTLY);
        super.onMeasure(childHeightSpec, childHeightSpec);
    }
}
