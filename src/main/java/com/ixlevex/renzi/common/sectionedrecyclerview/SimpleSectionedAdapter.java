/*
 * Fills in the header and footer hooks of SectionedRecyclerViewAdapter, so a subclass only
 * supplies item rows and a title for each section. Each header is inflated from
 * getLayoutResource() and wrapped in a HeaderViewHolder that finds getTitleTextID() in that
 * layout. It is bound with getSectionHeaderTitle(sectionIndex), and footers are turned off for
 * every section.
 */
package com.ixlevex.renzi.common.sectionedrecyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.R;

public abstract class SimpleSectionedAdapter<VH extends RecyclerView.ViewHolder>
        extends SectionedRecyclerViewAdapter<HeaderViewHolder, VH, RecyclerView.ViewHolder> {
    @Override
    protected HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing parent gives the row the parent's layout params, while attachToRoot false leaves
        // adding the view to RecyclerView.
        View headerView = inflater.inflate(getLayoutResource(), parent, false);
        return new HeaderViewHolder(headerView, getTitleTextID());
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderViewHolder secHolder, int sectionIndex) {
        secHolder.render(getSectionHeaderTitle(sectionIndex));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected boolean hasFooterInSection(int sectionIndex) {
        return false;
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int sectionIndex) {

    }

    protected abstract String getSectionHeaderTitle(int sectionIndex);

    /**
     * An override must name a layout that contains the view ID returned by getTitleTextID();
     * otherwise the title view is null and binding a header throws.
     */
    @LayoutRes
    protected int getLayoutResource() {
        return R.layout.view_header;
    }

    @IdRes
    protected int getTitleTextID() {
        return R.id.title_text;
    }
}
