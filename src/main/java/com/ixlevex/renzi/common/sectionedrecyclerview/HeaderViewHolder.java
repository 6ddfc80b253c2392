/*
 * Holds one section header row and writes a title into the TextView that is looked up by ID once,
 * when the holder is built.
 */
package com.ixlevex.renzi.common.sectionedrecyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    protected TextView titleText = null;

    public HeaderViewHolder(View itemView, @IdRes int titleTextViewID) {
        super(itemView);
        // findViewById returns null when the layout lacks this ID, and render would then throw a
        // NullPointerException.
        titleText = itemView.findViewById(titleTextViewID);
    }

    public void render(String title) {
        titleText.setText(title);
    }
}
