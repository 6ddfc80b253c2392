/*
 * Shows a pinyin index grouped into sections: each RenziPinyinIndexEntry is a section titled by
 * getTitle, and its RenziPinyinIndexRow elements are cells that show the row's pinyin and an
 * optional image. A tap opens GamePinyinActivity when the row's type is 1, passing the row text
 * split on spaces, and otherwise opens PinyinDetailActivity with the row's pinyin id and pinyin.
 * The chalkboard.ttf typeface is loaded once in the constructor and applied when each item holder
 * is created.
 */
package com.ixlevex.renzi.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.PinyinDetailActivity;
import com.ixlevex.renzi.R;
import com.ixlevex.renzi.common.HQImageView;
import com.ixlevex.renzi.common.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.ixlevex.renzi.dao.db.HanziLog;
import com.ixlevex.renzi.game.GamePinyinActivity;
import com.ixlevex.renzi.model.renzi.RenziPinyinIndexEntry;
import com.ixlevex.renzi.model.renzi.RenziPinyinIndexRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PinyinListAdapter extends SectionedRecyclerViewAdapter {

    /**
     * Each element is one section; its getList holds that section's rows in display order.
     */
    List<RenziPinyinIndexEntry> data;
    Context context;
    Typeface typeface;

    private Set<String> learned;
    private Set<String> bishuned;
    public PinyinListAdapter(List<RenziPinyinIndexEntry> data, Context context){
        this.data = data;
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(),"chalkboard.ttf");
        learned = HanziLog.hanziLearned();
        bishuned = HanziLog.hanziBishuned();
    }

    @Override
    protected int getSectionCount() {
        // One section per entry, so an empty list shows nothing.
        return data.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        return this.data.get(section).getList().size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_header, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected PinyinListAdapter.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.pinyin_entry, parent, false);
        ViewHolder holder = new ViewHolder(v);
        TextView hanziView = holder.itemView.findViewById(R.id.hanzi);
        hanziView.setTypeface(typeface);
        return holder;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {

        TextView textView = holder.itemView.findViewById(R.id.title_text);
        // Header text is the section entry's title.
        textView.setText(this.data.get(section).getTitle());
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {

        TextView textView = holder.itemView.findViewById(R.id.hanzi);
        View layout = holder.itemView.findViewById(R.id.layout);
        // A section's list must hold only RenziPinyinIndexRow elements, or this line throws.
        RenziPinyinIndexRow row = this.data.get(section).getList().get(position);
        // The cell shows the row's pinyin, while row.getText is used only when the tap opens the
        // game.
        textView.setText(row.getPinyin());
        layout.setBackgroundColor(Color.WHITE);
        PinyinListAdapter adapter = this;
        textView.setOnClickListener(v->{

            // The null check comes first because comparing the boxed type with 1 unboxes it; a
            // null type, or any value other than 1, opens the detail screen.
            if(row.getType()!=null&&row.getType()==1){
                Intent intent = new Intent(adapter.context, GamePinyinActivity.class);
                List<String> list = new ArrayList<>();
                // For example, the text "ba pa ma" gives ["ba","pa","ma"], which is passed as JSON
                // in both hanzis and words.
                String[] aa = row.getText().split(" ");
                for(int i=0;i<aa.length;i++){
                    list.add(aa[i]);
                }
                intent.putExtra("hanzis", JSON.toJSONString(list));
                intent.putExtra("words",JSON.toJSONString(list));
                intent.putExtra("sounds","{}");
                adapter.context.startActivity(intent);
            }else {
                Intent intent = new Intent(adapter.context, PinyinDetailActivity.class);
                // The detail screen receives both the id and the display pinyin of the tapped row.
                intent.putExtra("pinyin_id",row.getPinyinId());
                intent.putExtra("pinyin",row.getPinyin());
                adapter.context.startActivity(intent);
            }
        });


        HQImageView image = holder.itemView.findViewById(R.id.imageView6);
        // Visibility is set in both branches because holders are recycled; INVISIBLE hides the
        // image but keeps its space in the layout.
        if(row.getImage()!=null){
            image.setVisibility(View.VISIBLE);
            image.setUrl(row.getImage(), this.context);
        }else{
            image.setVisibility(View.INVISIBLE);

        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView hanzi;

        public ViewHolder(View itemView) {
            super(itemView);
            hanzi = itemView.findViewById(R.id.hanzi);
        }
    }
}
