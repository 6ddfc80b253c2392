/*
 * Shows every chapter as a section headed by its title2, with one entry per word in the kaiti.ttf
 * font. Each entry also shows learned and pen markers from HanziLog sets read once at
 * construction. An entry's background and tap action depend on DuduConfig.isPro and the chapter's
 * needPro flag, and locked entries are gray and open VipActivity. Open entries launch a web page
 * for the word and its chapter's word list when isBishun is true. Otherwise they open
 * HanziChapterLearnActivity with the chapter as JSON and the word's index.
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
import com.ixlevex.renzi.HanziChapterLearnActivity;
import com.ixlevex.renzi.R;
import com.ixlevex.renzi.VipActivity;
import com.ixlevex.renzi.WebActivity;
import com.ixlevex.renzi.common.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.db.HanziLog;
import com.ixlevex.renzi.model.renzi.RenziChapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Set;

public class HanziAllListAdapter extends SectionedRecyclerViewAdapter {
    List<RenziChapter> data;
    Context context;
    Typeface typeface;
    private Boolean isBishun;
    private Set<String> learned;
    private Set<String> bishuned;
    public HanziAllListAdapter(List<RenziChapter> data, Context context, Boolean isBishun) {
        this.data = data;
        this.context = context;
        this.isBishun = isBishun;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "kaiti.ttf");
        // Both sets are snapshots, so marks made after this adapter is built appear only in a new
        // adapter.
        this.learned = HanziLog.hanziLearned();
        this.bishuned = HanziLog.hanziBishuned();
    }

    @Override
    protected int getSectionCount() {
        return data.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        return data.get(section).getWords().size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_header,parent,false);
        return new ViewHolder(view);
    }
    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType){
        View bookView = LayoutInflater.from(context).inflate(R.layout.hanzi_all_entry,parent,false);
        ViewHolder holder = new ViewHolder(bookView);
        TextView hanziText = holder.itemView.findViewById(R.id.hanzi);
        hanziText.setTypeface( this.typeface);
        return holder;
    }
    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        TextView textView = holder.itemView.findViewById(R.id.title_text);
        textView.setText(data.get(section).getTitle2());
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        TextView hanziText = holder.itemView.findViewById(R.id.hanzi);
        View layout = holder.itemView.findViewById(R.id.layout);
        RenziChapter chapter = data.get(section);
        String text = chapter.getWords().get(position);
        hanziText.setText(text);
        // Pro state is read on each bind and captured by the tap listener, so a tap acts on the
        // state at bind time. A null needPro counts as false.
        Boolean isPro = DuduConfig.isPro(context);
        Boolean isNeedPro = chapter.getNeedPro() == null ? false : chapter.getNeedPro();
        // Example: not pro with needPro true gives gray and a VIP tap; pro, or needPro false,
        // gives white and the normal tap.
        if(isPro || !isNeedPro) {
            layout.setBackgroundColor(Color.WHITE);
        }else{
            //显示灰色
            layout.setBackgroundColor(Color.LTGRAY);
        }
        // A new listener is set on every bind because it captures this entry's word, chapter and
        // position. Here position is the index within the chapter's word list, the same one used
        // for getWords().get(position) above.
        hanziText.setOnClickListener(view -> {
            if(!isPro && isNeedPro){
                //VIP
                Intent intent = new Intent(context, VipActivity.class);        //通过Intent对象启动另外一个Activity
                context.startActivity(intent);
            }else {
                if (isBishun) {
                    openBishun(text, chapter.getWords());
                } else {
                    Intent intent = new Intent(context, HanziChapterLearnActivity.class);        //通过Intent对象启动另外一个Activity
                    // The whole chapter goes as a JSON string next to curIndex, so the receiver
                    // can find the tapped word by index.
                    intent.putExtra("json", JSON.toJSONString(chapter));
                    intent.putExtra("curIndex", position);
                    context.startActivity(intent);
                }
            }
        });

        ImageView icon = holder.itemView.findViewById(R.id.imageView6);
        // Each bind sets both icons to VISIBLE or INVISIBLE, so reused holders keep no old
        // markers.
        icon.setVisibility(learned.contains(text) ? View.VISIBLE : View.INVISIBLE);

        ImageView iconPen = holder.itemView.findViewById(R.id.imageView7);
        iconPen.setVisibility(bishuned.contains(text) ? View.VISIBLE : View.INVISIBLE);
    }
    /**
     * Joins the chapter's words with commas and URL-encodes both the tapped word and that list as
     * UTF-8. It then opens WebActivity with the built address and the showBackBtn flag set.
     */
    private void openBishun(String text, List<String> words){
        String word = text;
        try {
            // On failure the stack trace is printed and the raw text is kept; Java requires UTF-8
            // support, so this path does not run in practice.
            word = URLEncoder.encode(word, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int i = 0;
        StringBuilder sb = new StringBuilder();
        for(String item : words){
            // A comma goes before every item but the first: words a, b, c give "a,b,c", and an
            // empty list gives "".
            if(i++ > 0){
                sb.append(",");
            }
            sb.append(item);
        }
        String listStr = sb.toString();
        try {
            // Encoding the joined list also turns each comma into %2C, so the whole list travels
            // as one query value.
            listStr = URLEncoder.encode(listStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = "https://hanzi-app.example/hanzi/index.html?version=1&word=" + word + "&list=" + listStr;
        Intent intent = new Intent(context, WebActivity.class);        //通过Intent对象启动另外一个Activity
        intent.putExtra("url", url);
        intent.putExtra("showBackBtn", true);

        context.startActivity(intent);
    }
    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView hanzi;
        public ViewHolder(View view) {
            super(view);
            hanzi = view.findViewById(R.id.hanzi);
        }
    }
}
