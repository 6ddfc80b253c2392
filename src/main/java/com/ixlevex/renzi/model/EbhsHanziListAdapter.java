/*
 * Feeds a sectioned list where each EbhsSection gives one header showing its title. Each
 * EbbinghausLog in the section's list gives one entry showing its title. The base
 * SectionedRecyclerViewAdapter is answered with the section count, the item count per section and
 * whether a footer exists, and then calls the matching create and bind methods. Entries reuse the
 * hanzi_all_entry layout with both of its icons kept hidden.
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
import com.ixlevex.renzi.dao.db.EbbinghausLog;
import com.ixlevex.renzi.model.renzi.EbhsSection;

import java.util.List;

public class EbhsHanziListAdapter extends SectionedRecyclerViewAdapter {
    List<EbhsSection> data;
    Context context;
    Typeface typeface;
    public EbhsHanziListAdapter(List<EbhsSection> data, Context context) {
        this.data = data;
        this.context = context;
        // The kaiti.ttf font is loaded once here and shared by every entry holder rather than
        // loaded per row.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "kaiti.ttf");

    }

    @Override
    protected int getSectionCount() {
        return data.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        return data.get(section).getList().size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // No section gets a footer, which matches the footer methods below returning null and
        // doing nothing.
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_header,parent,false);
        // Headers reuse the entry ViewHolder class; their bind reads the title view from itemView
        // instead of a holder field.
        return new ViewHolder(view);
    }
    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType){
        View bookView = LayoutInflater.from(context).inflate(R.layout.hanzi_all_entry,parent,false);
        ViewHolder holder = new ViewHolder(bookView);
        TextView hanziText = holder.itemView.findViewById(R.id.hanzi);
        // The typeface is set once when the holder is made, since every entry uses the same font.
        hanziText.setTypeface( this.typeface);
        return holder;
    }
    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        TextView textView = holder.itemView.findViewById(R.id.title_text);
        textView.setText(data.get(section).getTitle());
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        // Views are looked up through itemView on each bind instead of through holder fields, so
        // this works with the plain RecyclerView.ViewHolder type the base class passes in.
        TextView hanziText = holder.itemView.findViewById(R.id.hanzi);
        View layout = holder.itemView.findViewById(R.id.layout);
        EbbinghausLog log = data.get(section).getList().get(position);
        hanziText.setText(log.getMyTitle());

        ImageView icon = holder.itemView.findViewById(R.id.imageView6);
        // Both icons are hidden on every bind; entries in this list never show the learned or pen
        // markers.
        icon.setVisibility(View.INVISIBLE);

        ImageView iconPen = holder.itemView.findViewById(R.id.imageView7);
        iconPen.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView hanzi;
        public ViewHolder(View view) {
            super(view);
            hanzi = view.findViewById(R.id.hanzi);
        }
    }
}
