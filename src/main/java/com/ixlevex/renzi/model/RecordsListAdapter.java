/*
 * Shows saved audio records in a RecyclerView, each cell an image plus its creation time. Tapping
 * the image plays that record's file from the cache directory. Long-pressing opens a dialog, and
 * confirming it deletes the record and calls the activity's reloadData. The list given to the
 * constructor is held, not copied, and is read by position on every bind, click and count.
 */
package com.ixlevex.renzi.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.R;
import com.ixlevex.renzi.RecordsActivity;
import com.ixlevex.renzi.common.HQImageView;
import com.ixlevex.renzi.dao.db.DuduRecord;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

public class RecordsListAdapter extends
        RecyclerView.Adapter<RecordsListAdapter.ViewHolder> {
    /**
     * Indexed with the holder's current adapter position in both listeners, and with the bound
     * position in onBindViewHolder.
     */
    private List<DuduRecord> mBookItemList;
    /**
     * The activity is used as the dialog's context, as the image-loading context and as the target
     * of reloadData after a delete.
     */
    private RecordsActivity context;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View fruitView;
        HQImageView fruitImage;
        TextView fruitName;

        public ViewHolder(View view) {
            super(view);
            fruitView = view;
            fruitImage = view.findViewById(R.id.book_image);
            fruitName = view.findViewById(R.id.book_name);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.records_item,
                parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Listeners are attached once per holder. The position is read when the click happens, so
        // a recycled holder acts on whichever record it currently shows.
        holder.fruitImage.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            DuduRecord bookItem = mBookItemList.get(position);
            // The parent's context supplies the cache directory that playRecord resolves the file
            // name against.
            playRecord(parent.getContext(), bookItem.getFileName());

        });
        holder.fruitImage.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            DuduRecord record = mBookItemList.get(position);
            // The builder needs the activity rather than the parent's context because it must show
            // a themed AppCompat dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("要删除此录音吗？");
            builder.setPositiveButton("删除", (dialog, which) -> {
                // The delete runs before reloadData, so the reload starts only after the record is
                // gone.
                record.delete();
                context.reloadData();
            });
            // The handler is empty because an AlertDialog button dismisses the dialog on its own.
            builder.setNeutralButton("取消", (dialog, which) -> {

            });
            builder.show();
            // Consumed, so the tap's playback does not start as well.
            return true;
        });
        return holder;
    }

    /**
     * Plays a file from the app's cache directory, so "a.aac" resolves to "<cacheDir>/a.aac". An
     * IOException from setDataSource or the blocking prepare is only logged, so a missing file
     * plays nothing. The player is released when the file ends or fails to load.
     */
    private static void playRecord(Context context, String fileName) {
        MediaPlayer localMediaPlayer = new MediaPlayer();
        String filePath = context.getCacheDir().getAbsolutePath() + "/" + fileName;
        localMediaPlayer.setOnCompletionListener(MediaPlayer::release);
        try {
            localMediaPlayer.setDataSource(filePath);
            localMediaPlayer.prepare();
            localMediaPlayer.start();
        } catch (IOException e) {
            localMediaPlayer.release();
            Log.e("Audio Tag", "播放失败");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DuduRecord bookItem = mBookItemList.get(position);
        String imagePath = bookItem.getImg();
        holder.fruitImage.setUrl(imagePath,context);
        // Gives a two-line label: zero-padded month and day marked with 月 and 日, a newline, then
        // 24-hour time such as 14:05. It uses the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日\nHH:mm");
        String sTime = simpleDateFormat.format(bookItem.getCtime());
        holder.fruitName.setText(sTime);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no cells.
        return mBookItemList.size();
    }

    public RecordsListAdapter(List<DuduRecord> bookItemList, RecordsActivity context) {
        this.mBookItemList = bookItemList;
        this.context = context;
    }

}
