/*
 * Shows book entries as cover tiles for RazListActivity, each with an optional number prefix, the
 * English title, a level label and a lock icon. The lock appears for entries that need Pro when
 * the user is not Pro. A tap on a cover hands the entry at the holder's current position to the
 * activity's openBook. Cover paths that are not URLs are prefixed with the list-wide coverUrl when
 * it is longer than one character, and otherwise with the entry's own base URL.
 */
package com.ixlevex.renzi.model;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.R;
import com.ixlevex.renzi.RazListActivity;
import com.ixlevex.renzi.common.HQImageView;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.common.StrokeTextView;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.model.server.DuduListEntry;

import java.util.List;

public class RazListAdapter extends RecyclerView.Adapter<RazListAdapter.ViewHolder> {
    private List<DuduListEntry> mBookItemList;
    /**
     * The activity serves as inflater context, as the source of the Pro state and as the target of
     * cover taps.
     */
    private RazListActivity context;
    private String coverUrl;
    /**
     * Must be non-null, because onBindViewHolder unboxes it in an if condition.
     */
    private Boolean showIndex;
    static class ViewHolder extends RecyclerView.ViewHolder {
        View bookView;
        HQImageView bookImage;
        TextView bookName;
        ImageView downImage;
        ImageView lockImage;
        StrokeTextView levelName;
        public ViewHolder(View view) {
            super(view);
            bookView = view;
            bookImage = (HQImageView) view.findViewById(R.id.book_image);
            bookName = (TextView) view.findViewById(R.id.book_name);
            downImage = (ImageView) view.findViewById(R.id.book_download);

            lockImage = (ImageView) view.findViewById(R.id.book_pro);
            levelName = view.findViewById(R.id.textViewLevel);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.books_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Both icons start hidden; binding resets them again, because a recycled holder may carry
        // state from a previous entry.
        holder.lockImage.setVisibility(View.INVISIBLE);
        holder.downImage.setVisibility(View.INVISIBLE);

        holder.bookImage.setOnClickListener(v->{
            // The entry is looked up at click time, so a recycled holder opens whichever book it
            // currently shows.
            int position = holder.getAdapterPosition();
            DuduListEntry fruit = mBookItemList.get(position);
            context.openBook(fruit);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DuduListEntry fruit = mBookItemList.get(position);

        StringBuilder nameBuilder = new StringBuilder();
        if(this.showIndex){
            // Numbering starts at 1: the item at position 0 is shown as "1. " followed by its
            // title.
            nameBuilder.append(position+1).append(". ");
        }
        nameBuilder.append(fruit.getTitle().getEn());
        holder.bookName.setText(nameBuilder.toString());
        Boolean isPro = DuduConfig.isPro(context);
        // A missing needPro flag counts as false, so such entries are never locked.
        Boolean needPro = fruit.getNeedPro()==null?false:fruit.getNeedPro();
        // The lock is hidden first and shown only for a non-Pro user on an entry that needs Pro.
        holder.lockImage.setVisibility(View.INVISIBLE);
        if(!isPro && needPro){
            holder.lockImage.setVisibility(View.VISIBLE);
        }
        holder.downImage.setVisibility(View.INVISIBLE);
        String imageUrl = fruit.getCover();
        // relative covers are resolved against the list's cover base, else the entry's own base
        if(!HQUtil.isUrl(imageUrl)){
            // A null, empty or one-character coverUrl is skipped; for example, "covers/" plus
            // "a.jpg" gives "covers/a.jpg".
            if(this.coverUrl!=null&&this.coverUrl.length()>1){
                imageUrl = this.coverUrl+imageUrl;
            }else{
                imageUrl = fruit.getBaseUrl()+imageUrl;
            }
        }
        holder.bookImage.setUrl(imageUrl,context);
        // Corner, border and colour styling is reapplied on every bind along with the new image.
        holder.bookImage.setCornerRadius(10);
        holder.bookImage.setBorderWidth(1);
        holder.bookImage.setBorderColor(Color.WHITE);
        holder.levelName.setText(fruit.getLevel());
        holder.levelName.setStrokeWidth(1f);
    }

    @Override
    public int getItemCount() {
        return mBookItemList.size();
    }

    public RazListAdapter(RazListActivity context, List<DuduListEntry> mBookItemList, String coverUrl, Boolean showIndex) {
        this.context = context;
        this.mBookItemList = mBookItemList;
        this.coverUrl = coverUrl;
        this.showIndex = showIndex;
    }
}
