/*
 * Lists chapters by level number and colours each row's frame. A row is green when every word of
 * the chapter is in the learned set. Otherwise it is white when DuduConfig.isPro is true or the
 * chapter does not need pro, and light gray if not. The learned set is read once from HanziLog
 * when the adapter is built, so words learned later show only in a new adapter. Tapping a row
 * hands the chapter object itself, not its index, to the HanziChaptersActivity.
 */
package com.ixlevex.renzi.model;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.HanziChaptersActivity;
import com.ixlevex.renzi.R;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.db.HanziLog;
import com.ixlevex.renzi.model.renzi.RenziChapter;

import java.util.List;
import java.util.Set;

public class ChaptersListAdapter extends RecyclerView.Adapter<ChaptersListAdapter.ViewHolder> {
    private List<RenziChapter> mBookItemList;
    private HanziChaptersActivity context;
    private Boolean showIndex;
    private Set<String> learned;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View bookView = LayoutInflater.from(context).inflate(R.layout.chapter_item,parent,false);

        final ViewHolder holder = new ViewHolder(bookView);
        ChaptersListAdapter adapter = this;
        holder.levelName.setOnClickListener((view)->{

            // Looking the chapter up at tap time means a reused holder always opens the chapter it
            // currently shows.
            int position = holder.getAdapterPosition();
            RenziChapter chapter = adapter.mBookItemList.get(position);
            adapter.context.openBook(chapter);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RenziChapter chapter = mBookItemList.get(position);
        // The level is joined to an empty string to make text, since an int passed to setText
        // would be taken as a string resource id.
        holder.levelName.setText(""+chapter.getLevel());
        Boolean isPro = DuduConfig.isPro(context);
        // A missing needPro flag counts as false, so such chapters are never grayed.
        Boolean isNeedPro = chapter.getNeedPro() == null ? false : chapter.getNeedPro();
        boolean isPass = true;
        // The loop stops at the first word not yet learned. Example: words a and b with only a
        // learned gives isPass false. A chapter with no words stays passed and shows green.
        for(String hanzi: chapter.getWords()){
            if(!learned.contains(hanzi)){
                isPass  = false;
                break;
            }
        }

        if(isPass){
            holder.layout.setBackgroundColor(Color.GREEN);
        }else{
            //是否 pro
            if(isPro || !isNeedPro) {
                holder.layout.setBackgroundColor(Color.WHITE);
            }else{
                //显示灰色
                holder.layout.setBackgroundColor(Color.LTGRAY);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBookItemList.size();
    }

    public ChaptersListAdapter(HanziChaptersActivity context, List<RenziChapter> mBookItemList, Boolean showIndex) {
        this.context = context;
        this.mBookItemList = mBookItemList;
        this.showIndex = showIndex;
        learned = HanziLog.hanziLearned();

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View bookView;
        AppCompatTextView levelName;
        FrameLayout layout;

        public ViewHolder(View view) {
            super(view);
            bookView = view;
            levelName = (AppCompatTextView) view.findViewById(R.id.textViewLevel);
            layout = view.findViewById(R.id.frame);
        }
    }
}
