/*
 * Lists viewed books grouped into sections, one per DuduHistory, and no section has a footer. Each
 * header shows that entry's date text, and the rows are its BookViewLog records. Each row
 * re-parses its record's stored JSON into a DuduListEntrySaved to get the cover, level and URLs. A
 * tap on the cover opens BookViewActivity with the raw JSON plus the jsonUrl and baseUrl taken
 * from it.
 */
package com.ixlevex.renzi.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.BookViewActivity;
import com.ixlevex.renzi.R;
import com.ixlevex.renzi.common.HQImageView;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.common.SquareImageView;
import com.ixlevex.renzi.common.StrokeTextView;
import com.ixlevex.renzi.common.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.ixlevex.renzi.dao.db.BookViewLog;
import com.ixlevex.renzi.model.server.DuduHistory;
import com.ixlevex.renzi.model.server.DuduListEntrySaved;

import java.util.List;

public class BookHistoryAdapter extends SectionedRecyclerViewAdapter {
    Context context;
    /**
     * The outer list gives the sections and each entry's getList() gives the rows; both are read
     * on every count and bind, so neither may be null.
     */
    List<DuduHistory> data;

    public BookHistoryAdapter(List<DuduHistory> data, Context context) {
        this.data = data;
        this.context = context;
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
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_header, parent, false);
        // Header rows reuse BookListAdapter's holder; binding reads only title_text, through
        // itemView.
        return new BookListAdapter.ViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.history_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The position passed here is the section index, so it indexes data directly.
     */
    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ((TextView) viewHolder.itemView.findViewById(R.id.title_text)).setText(data.get(position).getMyDate());
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder viewHolder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int section, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        BookViewLog bookViewLog = data.get(section).getList().get(position);
        // The JSON is parsed again on every bind; its fields decide the cover, the tap extras and
        // the level label.
        DuduListEntrySaved listEntrySaved = JSON.parseObject(bookViewLog.getJson(), DuduListEntrySaved.class);
        ((TextView)viewHolder.itemView.findViewById(R.id.book_name)).setText(bookViewLog.getBook());
        SquareImageView imageView = viewHolder.itemView.findViewById(R.id.book_image);
        String cover = listEntrySaved.getCover();
        // A cover that is not already a URL is treated as relative and prefixed with the entry's
        // baseUrl.
        if (!HQUtil.isUrl(cover)) {
            cover = listEntrySaved.getBaseUrl() + listEntrySaved.getCover();
        }
        imageView.setUrl(cover, context);
        // The listener is replaced on each bind, so a recycled holder opens the record it now
        // shows.
        holder.bookImage.setOnClickListener((v)-> {
            Intent intent = new Intent(context, BookViewActivity.class);
            intent.putExtra("json", bookViewLog.getJson());
            intent.putExtra("jsonUrl", listEntrySaved.getJsonUrl());
            intent.putExtra("baseUrl", listEntrySaved.getBaseUrl());
            context.startActivity(intent);
        });
        holder.levelName.setText(listEntrySaved.getLevel());
        holder.levelName.setStrokeWidth(1);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        HQImageView bookImage;
        TextView bookName;
        View bookView;
        StrokeTextView levelName;
        public ViewHolder(View view) {
            super(view);
            bookView = view;
            bookImage = view.findViewById(R.id.book_image);
            bookName = view.findViewById(R.id.book_name);
            levelName = view.findViewById(R.id.textViewLevel);
        }
    }
}
