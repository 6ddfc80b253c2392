package com.ixlevex.renzi.model;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.common.sectionedrecyclerview.SectionedRecyclerViewAdapter;

/**
 * Section headers and footers take the whole grid row; items take one span.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    protected SectionedRecyclerViewAdapter<?, ?, ?> adapter;
    protected GridLayoutManager layoutManager;

    /**
     * adapter must be a SectionedRecyclerViewAdapter; it is taken as a plain adapter for callers
     * that hold it in a RecyclerView.Adapter variable.
     */
    public SectionedSpanSizeLookup(RecyclerView.Adapter<?> adapter, GridLayoutManager layoutManager) {
        this.adapter = (SectionedRecyclerViewAdapter<?, ?, ?>) adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
