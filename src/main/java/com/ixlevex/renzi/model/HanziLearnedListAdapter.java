/*
 * Displays logged characters grouped by date in a sectioned list: each HanziLogDate becomes one
 * section whose header shows its date string and whose items are the HanziLog entries in that
 * group's list. Item cells get the kaiti.ttf typeface once, when their holder is created, and
 * every bound item shows the imageView6 icon. hasFooterInSection returns false for every section,
 * and the footer factory and binder are left empty to match.
 */
package com.ixlevex.renzi.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.R;
import com.ixlevex.renzi.common.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.ixlevex.renzi.dao.db.HanziLog;
import com.ixlevex.renzi.dao.db.HanziLogDate;

import java.util.List;
import java.util.Set;

public class HanziLearnedListAdapter extends SectionedRecyclerViewAdapter {

    /**
     * Outer list gives the sections in display order; each element's getList supplies that
     * section's items.
     */
    List<HanziLogDate> data;
    Context context;
    Typeface typeface;

    private Set<String> learned;
    public HanziLearnedListAdapter(List<HanziLogDate> data, Context context){
        this.data = data;
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(),"kaiti.ttf");
        learned = HanziLog.hanziLearned();
    }

    @Override
    protected int getSectionCount() {
        // One section per date group, so an empty data list produces no sections at all.
        return data.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // A group whose list is empty contributes zero items to its section.
        return this.data.get(section).getList().size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_header, parent, false);
        // Headers reuse the item ViewHolder type; its hanzi lookup is not used for headers, which
        // bind through title_text instead.
        return new ViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected HanziLearnedListAdapter.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.hanzi_all_entry, parent, false);
        ViewHolder holder = new ViewHolder(v);
        TextView hanziView = holder.itemView.findViewById(R.id.hanzi);
        // The typeface is set at creation rather than at bind because it is the same for every
        // item, and recycled holders keep it.
        hanziView.setTypeface(typeface);
        return holder;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {

        TextView textView = holder.itemView.findViewById(R.id.title_text);
        textView.setText(this.data.get(section).getMyDate());
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {

        TextView textView = holder.itemView.findViewById(R.id.hanzi);
        // The cast requires every element of the group's list to be a HanziLog; any other element
        // type throws ClassCastException here.
        String hanzi = ((HanziLog) this.data.get(section).getList().get(position)).getHanzi();
        textView.setText(hanzi);
        ImageView imageView = holder.itemView.findViewById(R.id.imageView6);
        // Set on every bind so a recycled cell always shows the icon, whatever its layout default
        // is.
        imageView.setVisibility(View.VISIBLE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView hanzi;

        public ViewHolder(View itemView) {
            super(itemView);
            hanzi = itemView.findViewById(R.id.hanzi);
        }
    }
}
