package com.ixlevex.renzi.common;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid whose cells take the size set by setMwidth and setMheight (0 leaves the grid's own size).
 * A wrap_content RecyclerView is measured to hold every cell.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    private int mwidth;
    private int mheight;

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setMwidth(int mwidth) {
        this.mwidth = mwidth;
        requestLayout();
    }

    public void setMheight(int mheight) {
        this.mheight = mheight;
        requestLayout();
    }

    @Override
    public void addView(View child, int index) {
        if (mwidth > 0) child.getLayoutParams().width = mwidth;
        if (mheight > 0) child.getLayoutParams().height = mheight;
        super.addView(child, index);
    }
}
