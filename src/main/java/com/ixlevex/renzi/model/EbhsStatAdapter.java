/*
 * Fills the same seven-label row layout as the review list, but from string maps. The "title" key
 * gives the row title, and keys "l0" to "l6" give the seven labels. A key that is absent or maps
 * to null shows as empty text, so a map may carry only some labels.
 */
package com.ixlevex.renzi.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class EbhsStatAdapter extends RecyclerView.Adapter<EbhsStatAdapter.ViewHolder> {
    private List<Map<String,String>> mBookItemList;
    private Context context;


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context comes from the parent, as the constructor does not take one.
        context = parent.getContext();
        View fruitView = LayoutInflater.from(context).inflate(R.layout.ebhs_list_item,parent,false);

        final ViewHolder holder = new ViewHolder(fruitView);
        EbhsStatAdapter adapter = this;
        holder.fruitView.setOnClickListener((view)->{

            int position = holder.getAdapterPosition();
            Map fruit = adapter.mBookItemList.get(position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Map map = mBookItemList.get(position);
        holder.fruitName.setText((CharSequence) map.get("title"));
        // Example: a map with title X and only l0 set to 3 shows X, 3 in the first label and six
        // empty labels. Every label is set on each bind, so reused rows lose their old values.
        for(int i = 0; i < holder.labels.size(); ++i){
            final String val =  (String) map.get("l"+i);
            TextView textView = holder.labels.get(i);
            textView.setText(val == null ? "" : val);
        }
    }

    @Override
    public int getItemCount() {
        return mBookItemList.size();
    }
    public EbhsStatAdapter(List<Map<String,String>> fruitList) {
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
