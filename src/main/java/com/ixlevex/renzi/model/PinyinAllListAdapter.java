/*
 * Lists pinyin strings in one section and handles taps in one of two modes fixed at construction
 * by isLearn. In learn mode, cells use pinyin_list_item and a tap opens GamePinyinActivity with
 * the cell's text split on spaces. Otherwise, cells use hanzi_all_entry with both icons hidden,
 * and a tap turns the text red and plays the matching asset sound. The adapter is itself the
 * SoundControll callback: lastTextView remembers the most recently tapped cell and soundStoped
 * turns it black again.
 */
package com.ixlevex.renzi.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.R;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.common.SoundControll;
import com.ixlevex.renzi.common.SoundPlayer;
import com.ixlevex.renzi.common.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.ixlevex.renzi.game.GamePinyinActivity;

import java.util.ArrayList;
import java.util.List;

public class PinyinAllListAdapter extends SectionedRecyclerViewAdapter implements SoundControll {

    List<String> data;
    Context context;
    Typeface typeface;

    /**
     * Chosen once in the constructor; it decides both the item layout and what a tap does.
     */
    boolean isLearn = false;
    public PinyinAllListAdapter(List<String> data, Context context,boolean isLearn){
        this.data = data;
        this.context = context;
        this.isLearn = isLearn;
        typeface = Typeface.createFromAsset(context.getAssets(),"chalkboard.ttf");
    }

    @Override
    protected int getSectionCount() {
        // Always exactly one section, so every string in data is an item of section 0.
        return 1;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // With a single section, this is the whole list size.
        return this.data.size();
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
    protected PinyinAllListAdapter.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Both layouts need an R.id.hanzi TextView, because its typeface is set unconditionally
        // below; binding also looks up R.id.layout in them.
        if(this.isLearn){
            v = LayoutInflater.from(context).inflate(R.layout.pinyin_list_item, parent, false);
        }else{
            v = LayoutInflater.from(context).inflate(R.layout.hanzi_all_entry, parent, false);
        }
        ViewHolder holder = new ViewHolder(v);
        TextView hanziView = holder.itemView.findViewById(R.id.hanzi);
        hanziView.setTypeface(typeface);
        return holder;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {

        TextView textView = holder.itemView.findViewById(R.id.title_text);
        // The header text is cleared, so the single section shows no title.
        textView.setText("");
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {

        TextView textView = holder.itemView.findViewById(R.id.hanzi);
        View layout = holder.itemView.findViewById(R.id.layout);

        // position is the index within the section; with only one section it indexes data
        // directly.
        String hanzi = this.data.get(position);
        textView.setText(hanzi);
        // The background is reset to white on each bind so that recycled cells look the same.
        layout.setBackgroundColor(Color.WHITE);
        PinyinAllListAdapter adapter = this;
        // A new listener replaces the old one on every bind, and it reads the text from the tapped
        // view, so it always matches the currently bound string.
        textView.setOnClickListener(v->{
            TextView tv = (TextView)v;
            if(adapter.isLearn){
                Intent intent = new Intent(adapter.context, GamePinyinActivity.class);
                List<String> list = new ArrayList<>();
                // For example, "a o e" becomes ["a","o","e"], which is sent as a JSON array in
                // both hanzis and words, while sounds gets an empty JSON object.
                String[] aa = tv.getText().toString().split(" ");
                for(int i=0;i<aa.length;i++){
                    list.add(aa[i]);
                }
                intent.putExtra("hanzis", JSON.toJSONString(list));
                intent.putExtra("words",JSON.toJSONString(list));
                intent.putExtra("sounds","{}");
                adapter.context.startActivity(intent);
            }else{
                tv.setTextColor(Color.RED);
                // The cell text is mapped to an asset sound path, and the adapter is passed as the
                // listener so that soundStoped can restore the colour.
                String tts = HQUtil.soundForAlpha(adapter.context, tv.getText().toString());
                SoundPlayer.playAssets(adapter.context, tts, adapter);
                // Only the latest tapped cell is kept, so the reset in soundStoped applies to that
                // cell alone.
                adapter.lastTextView = tv;
            }
        });
        // Hidden on every bind in play mode; in learn mode the icons keep whatever visibility
        // pinyin_list_item gives them.
        if(!this.isLearn){
            ImageView imageView = holder.itemView.findViewById(R.id.imageView6);
            imageView.setVisibility(View.INVISIBLE);
            imageView = holder.itemView.findViewById(R.id.imageView7);
            imageView.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Null until the first tap in play mode, and replaced by each later tap.
     */
    TextView lastTextView;
    @Override
    public void soundStoped(boolean isError) {
        // Guards against a stop callback arriving before any cell has been tapped.
        if(lastTextView==null){
            return;
        }
        lastTextView.setTextColor(Color.BLACK);
    }
    @Override
    public void soundNoneToPlay() {

    }

    @Override
    public void soundSarted() {

    }
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView hanzi;

        public ViewHolder(View itemView) {
            super(itemView);
            hanzi = itemView.findViewById(R.id.hanzi);
        }
    }
}
