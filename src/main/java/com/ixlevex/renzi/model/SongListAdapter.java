/*
 * Lists song entries as tappable text rows, with optional 1-based numbering and a lock icon.
 * Tapping a row hands its entry to the activity's openBook. The lock shows only when the entry
 * needs pro and the app is not pro. Pro status is re-read from DuduConfig on every bind, so a
 * change appears as rows are rebound.
 */
package com.ixlevex.renzi.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.HanziSongsActivity;
import com.ixlevex.renzi.R;
import com.ixlevex.renzi.common.StrokeTextView;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.model.renzi.RenziSongEntry;

import java.util.List;

public class SongListAdapter extends
        RecyclerView.Adapter<SongListAdapter.ViewHolder> {
    private HanziSongsActivity context;
    private List<RenziSongEntry> mBookItemList;
    /**
     * Unboxed on every bind, so it must not be null.
     */
    private Boolean showIndex;
    private String coverUrl;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View bookView;
        StrokeTextView levelName;
        ImageView lockImage;

        public ViewHolder(View view) {
            super(view);
            bookView = view;
            lockImage = view.findViewById(R.id.book_pro);
            levelName = view.findViewById(R.id.textViewLevel);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.songs_list_item,
                parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Hidden at creation; onBindViewHolder sets the final visibility for each entry.
        holder.lockImage.setVisibility(View.INVISIBLE);
        holder.levelName.setOnClickListener(v -> {
            // The position is read at tap time, so a recycled row opens the entry it now shows.
            int position = holder.getAdapterPosition();
            RenziSongEntry bookItem = mBookItemList.get(position);
            context.openBook(bookItem);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RenziSongEntry bookItem = mBookItemList.get(position);
        StringBuilder builder = new StringBuilder();
        if (showIndex) {
            // Position 0 gets the prefix "1. ", so rows read "1. title", "2. title" and so on.
            builder.append(position + 1).append(". ");
        }
        builder.append(bookItem.getSong());
        holder.levelName.setText(builder.toString());
        Boolean isPro = DuduConfig.isPro(context);
        // A missing needPro value counts as false, so such entries are never locked.
        Boolean needPro = bookItem.getNeedPro() == null ? false : bookItem.getNeedPro();
        // Pro users see no locks. Non-pro users see a lock only on entries that need pro.
        if (isPro || !needPro) {
            holder.lockImage.setVisibility(View.INVISIBLE);
        } else {
            holder.lockImage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mBookItemList.size();
    }

    public SongListAdapter(HanziSongsActivity context, List<RenziSongEntry> bookItemList, Boolean showIndex) {
        this.context = context;
        this.mBookItemList = bookItemList;
        this.showIndex = showIndex;
    }

}
