/*
 * Shows a flat list of character strings, each with its label in a font loaded once from the
 * kaiti.ttf asset and two marker icons whose visibility comes from the learned and bishuned sets
 * given to the constructor. Tapping a label calls openBook on the owning HanziChapterActivity with
 * the row index, so that activity must use the same list order the adapter was built with.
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

import com.ixlevex.renzi.HanziChapterActivity;
import com.ixlevex.renzi.R;

import java.util.List;
import java.util.Set;

public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ViewHolder> {
    private List<String> mBookItemList;
    private HanziChapterActivity context;
    private Boolean showIndex;
    Typeface typeface;
    private Set<String> learned;
    private Set<String> bishuned;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View bookView = LayoutInflater.from(context).inflate(R.layout.hanzi_item,parent,false);

        final ViewHolder holder = new ViewHolder(bookView);
        ChapterListAdapter adapter = this;
        // The position is read when the tap happens, not when the holder is made, because
        // RecyclerView reuses one holder for many rows.
        holder.levelName.setOnClickListener((view)->{

            int position = holder.getAdapterPosition();
            adapter.context.openBook(position);
        });
        // The typeface is applied once per holder here instead of on every bind, since it is the
        // same for every row.
        holder.levelName.setTypeface(this.typeface);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String book = mBookItemList.get(position);

        holder.levelName.setText(book);
        // Each bind sets both icons to VISIBLE or INVISIBLE, so a reused holder never keeps the
        // markers of the row it showed before.
        holder.icon.setVisibility(learned.contains(book) ? View.VISIBLE : View.INVISIBLE);
        holder.iconPen.setVisibility(bishuned.contains(book) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mBookItemList.size();
    }

    public ChapterListAdapter(HanziChapterActivity context, List<String> mBookItemList, Set<String> learned, Set<String> bishuned, Boolean showIndex) {
        this.context = context;
        this.mBookItemList = mBookItemList;
        this.showIndex = showIndex;
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "kaiti.ttf");
        this.learned = learned;
        this.bishuned = bishuned;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View bookView;
        AppCompatTextView levelName;
        ImageView icon;
        ImageView iconPen;

        public ViewHolder(View view) {
            super(view);
            bookView = view;
            levelName = (AppCompatTextView) view.findViewById(R.id.hanziLabel);
            icon = (ImageView)view.findViewById(R.id.imageView6);
            iconPen = (ImageView)view.findViewById(R.id.imageView7);
        }
    }
}
