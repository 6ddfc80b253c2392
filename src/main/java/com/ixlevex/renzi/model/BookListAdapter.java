/*
 * Backs the book list of BooksListActivity with a flat list of DuduListEntry. Each row shows an
 * optional 1-based number and the English title, and a lock when the user is not pro but the book
 * needs pro. It also shows the level label and a cover whose relative path is completed from a
 * list-wide prefix or from the entry's own base. The cover tap listener is attached once per
 * holder; at tap time it looks up the entry by the holder's position and hands it to openBook.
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

import com.ixlevex.renzi.BooksListActivity;
import com.ixlevex.renzi.R;
import com.ixlevex.renzi.common.HQImageView;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.common.StrokeTextView;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.model.server.DuduListEntry;

import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.ViewHolder> {
    private BooksListActivity context;
    private List<DuduListEntry> mBookItemList;
    /**
     * Prefix for relative cover paths, used only when longer than one character.
     */
    private String coverUrl;
    private Boolean showIndex;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.books_list_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // 默认设置
        holder.lockImage.setVisibility(View.INVISIBLE);
        // The download icon, like the lock above, starts hidden; onBindViewHolder sets both again
        // for every row.
        holder.downImage.setVisibility(View.INVISIBLE);
        holder.bookImage.setOnClickListener((v) -> {
            // The position is read at tap time rather than captured at creation, so a recycled
            // holder opens its current entry; NO_POSITION, for example while the row is being
            // removed, is ignored.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            DuduListEntry book = mBookItemList.get(position);
            context.openBook(book);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DuduListEntry bookItem = mBookItemList.get(position);
        StringBuilder sb = new StringBuilder();
        // With showIndex, row 0 reads "1. " followed by the title.
        if (showIndex) {
            sb.append(position + 1);
            sb.append(". ");
        }
        sb.append(bookItem.getTitle().getEn());
        holder.bookName.setText(sb.toString());

        // 加锁
        Boolean needPro = DuduConfig.isPro(this.context);
        // needPro holds the user's pro status, and a missing book flag counts as not needing pro,
        // so the lock shows only for a non-pro user on a book flagged true.
        Boolean bookPro = bookItem.getNeedPro() == null ? false : bookItem.getNeedPro();
        holder.lockImage.setVisibility(needPro || !bookPro ? View.INVISIBLE : View.VISIBLE);

        // 下载
        holder.downImage.setVisibility(View.INVISIBLE);

        String cover = bookItem.getCover();
        // 如果是网络的，但需要补全的
        if (!HQUtil.isUrl(cover)) {
            // Example: coverUrl "/c/" and cover "a.jpg" give "/c/a.jpg"; a null, empty or
            // one-character coverUrl falls back to the entry's baseUrl.
            if (this.coverUrl != null && this.coverUrl.length() > 1) {
                cover = this.coverUrl + cover;
            } else {
                cover = bookItem.getBaseUrl() + cover;
            }
        }

        holder.bookImage.setUrl(cover, context);
        holder.bookImage.setCornerRadius(10);
        holder.bookImage.setBorderWidth(1);
        holder.bookImage.setBorderColor(Color.WHITE);
        holder.levelName.setText(bookItem.getLevel());
        holder.levelName.setStrokeWidth(1);
    }

    @Override
    public int getItemCount() {
        return mBookItemList.size();
    }

    public BookListAdapter(BooksListActivity context, List<DuduListEntry> bookItemList, String coverUrl, Boolean showIndex) {
        this.context = context;
        this.mBookItemList = bookItemList;
        this.coverUrl = coverUrl;
        this.showIndex = showIndex;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        HQImageView bookImage;
        ImageView downImage;
        ImageView lockImage;
        TextView bookName;
        View bookView;
        StrokeTextView levelName;
        public ViewHolder(View view) {
            super(view);
            bookView = view;
            bookImage = view.findViewById(R.id.book_image);
            bookName = view.findViewById(R.id.book_name);
            downImage = view.findViewById(R.id.book_download);
            lockImage = view.findViewById(R.id.book_pro);
            levelName = view.findViewById(R.id.textViewLevel);
        }
    }
}
