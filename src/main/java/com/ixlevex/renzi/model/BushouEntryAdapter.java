/*
 * Shows a list of single characters for HanziBushouEntryActivity, each drawn in the kaiti font
 * that the constructor loads once from assets. Binding hides two icons and loads a PNG whose
 * address embeds the URL-encoded character. A tap on the label passes the holder's current adapter
 * position to openBook.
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

import com.ixlevex.renzi.HanziBushouEntryActivity;
import com.ixlevex.renzi.R;
import com.ixlevex.renzi.common.HQImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class BushouEntryAdapter extends RecyclerView.Adapter<BushouEntryAdapter.ViewHolder> {
    private HanziBushouEntryActivity context;
    private List<String> mBookItemList;
    /**
     * Shared by every holder, and set on the label when the holder is created rather than on each
     * bind.
     */
    Typeface typeface;

    static class ViewHolder extends RecyclerView.ViewHolder{
        AppCompatTextView levelName;
        ImageView icon;
        ImageView iconPen;
        HQImageView fontImageView;
        View bookView;
        public ViewHolder(View view) {
            super(view);
            bookView = view;
            levelName = view.findViewById(R.id.hanziLabel);
            icon = view.findViewById(R.id.imageView6);
            iconPen = view.findViewById(R.id.imageView7);
            fontImageView = view.findViewById(R.id.imageView8);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bushou_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.levelName.setOnClickListener((v)-> {
            // The position is read when tapped and passed on as is.
            int position = holder.getAdapterPosition();
            this.context.openBook(position);
        });
        holder.levelName.setTypeface(this.typeface);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String hanzi = mBookItemList.get(position);
        holder.levelName.setText(hanzi);
        // 隐藏一些按钮
        holder.icon.setVisibility(View.INVISIBLE);
        // Both icons are hidden on every bind, so recycled rows never show them.
        holder.iconPen.setVisibility(View.INVISIBLE);
        // 展示图片
        try {
            // Encoding turns the character into %XX escapes of its UTF-8 bytes, three for a common
            // Chinese character, so it can sit in the URL path; if encoding failed, the raw
            // character would be used.
            hanzi = URLEncoder.encode(hanzi, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The encoded character becomes the PNG file name under a fixed path.
        String fontUrl = String.format("https://assets.example/hanzi/bushou/red/%s.png", hanzi);
        holder.fontImageView.setUrl(fontUrl, this.context);
    }

    @Override
    public int getItemCount() {
        return mBookItemList.size();
    }

    /**
     * Takes the activity that receives openBook calls and the character list; the typeface is
     * loaded here, before any holder exists, because onCreateViewHolder applies it.
     */
    public BushouEntryAdapter(HanziBushouEntryActivity context, List<String> bookItemList) {
        this.context = context;
        this.mBookItemList = bookItemList;

        // 初始化字体
        this.typeface = Typeface.createFromAsset(this.context.getAssets(),"kaiti.ttf");
    }
}
