/*
 * Shows the home index as image tiles, one per RenziIndexEntry, and turns a tap on a tile into an
 * activity launch chosen by the entry's type. onCreateViewHolder stores the parent's Context in
 * the shared context field, which onBindViewHolder then hands to HQImageView.setUrl, so binding
 * relies on holder creation having run first. The click listener is attached once per holder and
 * looks up its entry by the holder's position at click time, so it follows the holder as it is
 * recycled across entries.
 */
package com.ixlevex.renzi.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.BooksListActivity;
import com.ixlevex.renzi.HanziAllActivity;
import com.ixlevex.renzi.HanziBushouActivity;
import com.ixlevex.renzi.HanziChaptersActivity;
import com.ixlevex.renzi.HanziStoriesActivity;
import com.ixlevex.renzi.PinyinIndexActivity;
import com.ixlevex.renzi.R;
import com.ixlevex.renzi.common.HQImageView;
import com.ixlevex.renzi.model.renzi.RenziIndexEntry;

import java.util.List;

public class IndexListAdapter extends RecyclerView.Adapter<IndexListAdapter.ViewHolder> {
    private List<RenziIndexEntry> mBookItemList;

    private Context context;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View fruitView;
        HQImageView fruitImage;
        public ViewHolder(View view) {
            super(view);
            fruitView = view;
            fruitImage = (HQImageView) view.findViewById(R.id.book_image);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept in a field because onBindViewHolder has no parent view and needs this Context to
        // load images; RecyclerView creates a holder before binding it.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.index_item,parent,false);
        ViewHolder holder = new ViewHolder(view);
        holder.fruitImage.setOnClickListener(v->{
            // The position is read when the click happens, not captured at creation, because the
            // same holder is rebound to different entries.
            int position = holder.getAdapterPosition();
            RenziIndexEntry fruit = mBookItemList.get(position);
            Intent intent = null;
            // Type strings are compared ignoring case: zi_song and zi_story both open
            // HanziStoriesActivity, with song also passing storyType "song"; zi_bishun opens
            // HanziAllActivity with bishun set to 1; any unmatched type falls back to
            // BooksListActivity. A null type throws NullPointerException here.
            if(fruit.getType().equalsIgnoreCase("zi_song")) {
                intent = new Intent(parent.getContext(), HanziStoriesActivity.class);
                intent.putExtra("storyType","song");
            }
            else if(fruit.getType().equalsIgnoreCase("zi_story")) {
                intent = new Intent(parent.getContext(), HanziStoriesActivity.class);
            }else if(fruit.getType().equalsIgnoreCase("zi_process")){
                intent = new Intent(parent.getContext(), HanziChaptersActivity.class);
            }else if(fruit.getType().equalsIgnoreCase("zi_bishun")){
                intent = new Intent(parent.getContext(), HanziAllActivity.class);
                intent.putExtra("bishun",1);
            }else if(fruit.getType().equalsIgnoreCase("zi_pinyin")){
                intent = new Intent(parent.getContext(), PinyinIndexActivity.class);
            }else if(fruit.getType().equalsIgnoreCase("zi_bushou")) {
                intent = new Intent(parent.getContext(), HanziBushouActivity.class);
            }
            else {
                intent = new Intent(parent.getContext(), BooksListActivity.class);
            }
            // These extras follow the branch choice, so every target activity receives book,
            // subTitle, title and showIndex.
            intent.putExtra("book",fruit.getBook());
            intent.putExtra("subTitle",fruit.getSubTitle());
            intent.putExtra("title",fruit.getTitle());
            intent.putExtra("showIndex",fruit.getShowIndex());
            parent.getContext().startActivity(intent);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RenziIndexEntry fruit = mBookItemList.get(position);
        String url = fruit.getImg();
        holder.fruitImage.setUrl(url,context);
    }

    @Override
    public int getItemCount() {
        return mBookItemList.size();
    }

    /**
     * The list is held by reference, so callers that change it must notify the adapter for the
     * change to show.
     */
    public IndexListAdapter(List<RenziIndexEntry> mBookItemList) {
        this.mBookItemList = mBookItemList;
    }
}
