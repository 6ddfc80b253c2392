/*
 * Shows chapter radicals for HanziBushouActivity as a list of labels, each the entry's getTitle2()
 * in the kaiti font that the constructor loads once. Binding hides both icons on every row. A tap
 * on a label passes the holder's current adapter position to openBook.
 */
package com.ixlevex.renzi.model;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.HanziBushouActivity;
import com.ixlevex.renzi.R;
import com.ixlevex.renzi.model.renzi.RenziChapterBushou;

import java.util.List;
import java.util.Set;

public class BushouListAdapter extends RecyclerView.Adapter<BushouListAdapter.ViewHolder> {
    private HanziBushouActivity context;
    private List<RenziChapterBushou> mBookItemList;
    private Boolean showIndex;
    private Set<String> bishuned;
    private Set<String> learned;

    /**
     * Shared by every holder and applied when holders are created, not on each bind.
     */
    Typeface typeface;

    static class ViewHolder extends RecyclerView.ViewHolder{
        AppCompatTextView levelName;
        ImageView icon;
        ImageView iconPen;

        View bookView;
        public ViewHolder(View view) {
            super(view);
            bookView = view;
            levelName = view.findViewById(R.id.hanziLabel);
            icon = view.findViewById(R.id.imageView6);
            iconPen = view.findViewById(R.id.imageView7);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hanzi_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.levelName.setOnClickListener((v)-> {
            // Read at tap time, so a recycled holder reports the row it now shows.
            int position = holder.getAdapterPosition();
            this.context.openBook(position);
        });
        holder.levelName.setTypeface(this.typeface);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RenziChapterBushou hanzi = mBookItemList.get(position);
        holder.levelName.setText(hanzi.getTitle2());
        // 隐藏一些按钮
        holder.icon.setVisibility(View.INVISIBLE);
        // Both icons are hidden on every bind, so recycled rows never show them.
        holder.iconPen.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mBookItemList.size();
    }

    /**
     * Takes the activity that receives openBook calls and the chapter list; the typeface is loaded
     * here, before any holder exists, because onCreateViewHolder applies it.
     */
    public BushouListAdapter(HanziBushouActivity context, List<RenziChapterBushou> bookItemList, Boolean showIndex) {
        this.context = context;
        this.mBookItemList = bookItemList;
        this.showIndex = showIndex;

        // 初始化字体
        this.typeface = Typeface.createFromAsset(this.context.getAssets(),"kaiti.ttf");
    }
}
