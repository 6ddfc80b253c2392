/*
 * Lists a story's pages as numbered or plain text rows for HanziRecorderActivity, one row per
 * RenziStoryPage. Holders come from the recorder_page layout, with the lock icon hidden when each
 * one is created. Binding only writes the label text, made of an optional position prefix followed
 * by the page text.
 */
package com.ixlevex.renzi.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.HanziRecorderActivity;
import com.ixlevex.renzi.R;
import com.ixlevex.renzi.common.StrokeTextView;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.model.renzi.RenziStoryPage;

import java.util.List;

public class RecorderListAdapter extends RecyclerView.Adapter<RecorderListAdapter.ViewHolder> {
    private List<RenziStoryPage> mBookItemList;
    /**
     * The activity is the context used to inflate rows.
     */
    private HanziRecorderActivity context;
    private String coverUrl;
    /**
     * Must be non-null, because onBindViewHolder unboxes it.
     */
    private Boolean showIndex;
    static class ViewHolder extends RecyclerView.ViewHolder {
        View bookView;
        ImageView lockImage;
        StrokeTextView levelName;
        public ViewHolder(View view) {
            super(view);
            bookView = view;

            lockImage = (ImageView) view.findViewById(R.id.book_pro);
            levelName = view.findViewById(R.id.textViewLevel);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recorder_page, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Hidden once at creation; binding never changes it, so it stays hidden for every row.
        holder.lockImage.setVisibility(View.INVISIBLE);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RenziStoryPage page = mBookItemList.get(position);
        StringBuilder nameBuilder = new StringBuilder();
        // Numbering is one-based: the page at position 2 is shown as "3. " followed by its text.
        if(this.showIndex){
            nameBuilder.append(position+1).append(". ");
        }
        nameBuilder.append(page.getPageText());
        holder.levelName.setText(nameBuilder.toString());
        DuduConfig.isPro(context);
    }

    @Override
    public int getItemCount() {
        // Row count follows the page list, which is held by reference.
        return mBookItemList.size();
    }

    public RecorderListAdapter(HanziRecorderActivity context, List<RenziStoryPage> mBookItemList, Boolean showIndex) {
        this.context = context;
        this.mBookItemList = mBookItemList;
        this.showIndex = showIndex;
    }
}
