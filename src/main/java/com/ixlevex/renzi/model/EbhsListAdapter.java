/*
 * Shows one row per EbbinghausLog with its title and seven step labels tracking its review level.
 * Each label up to the current level shows a check mark. The label just after it shows 阅读 once the
 * log's next time has passed, and later labels stay blank. Tapping a row parses the log's stored
 * JSON into a DuduListEntry. It then opens BookViewActivity with that entry's English title, the
 * raw JSON, its jsonUrl and its baseUrl.
 */
package com.ixlevex.renzi.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.BookViewActivity;
import com.ixlevex.renzi.R;
import com.ixlevex.renzi.dao.db.EbbinghausLog;
import com.ixlevex.renzi.model.server.DuduListEntry;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class EbhsListAdapter extends RecyclerView.Adapter<EbhsListAdapter.ViewHolder> {
    private List<EbbinghausLog> mBookItemList;
    private Context context;


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context comes from the parent here and is later used by the tap handler set in
        // onBindViewHolder, so binding relies on a holder having been created first.
        context = parent.getContext();
        View fruitView = LayoutInflater.from(context).inflate(R.layout.ebhs_list_item,parent,false);

        final ViewHolder holder = new ViewHolder(fruitView);
        EbhsListAdapter adapter = this;
        holder.fruitView.setOnClickListener((view)->{

            int position = holder.getAdapterPosition();
            EbbinghausLog fruit = adapter.mBookItemList.get(position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EbbinghausLog ebbinghausLog = mBookItemList.get(position);
        holder.fruitName.setText(ebbinghausLog.getMyTitle());
        int level = ebbinghausLog.getCur_level();
        // Example: level 2 with a past next time gives check marks on labels 0 to 2, 阅读 on label 3
        // and blanks on 4 to 6. If the next time is still ahead, label 3 is blank too. Because of
        // the &&, next time is only compared for the label right after the level.
        for(int i = 0; i < holder.labels.size(); ++i){
            TextView textView = holder.labels.get(i);
            Date nextTime = ebbinghausLog.getNext_time();
            Boolean isReading = (level == i -1 && nextTime.getTime() - new Date().getTime() < 0);
            textView.setText(level >= i ? "✓" : (isReading ? "阅读": ""));
        }
        EbhsListAdapter adapter = this;
        // This listener replaces the one set in onCreateViewHolder, since a view keeps one click
        // listener. It captures this row's log, so it is set again on every bind to follow holder
        // reuse.
        holder.fruitView.setOnClickListener((view)->{
            Intent intent = new Intent(adapter.context, BookViewActivity.class);        //通过Intent对象启动另外一个Activity
            String json = ebbinghausLog.getData();
            DuduListEntry book = JSON.parseObject(json, DuduListEntry.class);
            intent.putExtra("book", book.getTitle().getEn());
            intent.putExtra("json", json);
            intent.putExtra("jsonUrl", book.getJson());
            intent.putExtra("baseUrl", book.getBaseUrl());
            adapter.context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mBookItemList.size();
    }
    public EbhsListAdapter(List<EbbinghausLog> fruitList) {
        mBookItemList = fruitList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        View fruitView;
        TextView fruitName;
        List<TextView> labels;
        public ViewHolder(View view){
            super(view);
            fruitView = view;
            fruitName = (TextView)view.findViewById(R.id.book_name);
            labels = Arrays.asList(
                    (TextView)view.findViewById(R.id.l0Label),
                    (TextView)view.findViewById(R.id.l1Label),
                    (TextView)view.findViewById(R.id.l2Label),
                    (TextView)view.findViewById(R.id.l3Label),
                    (TextView)view.findViewById(R.id.l4Label),
                    (TextView)view.findViewById(R.id.l5Label),
                    (TextView)view.findViewById(R.id.l6Label)
            );
        }
    }
}
