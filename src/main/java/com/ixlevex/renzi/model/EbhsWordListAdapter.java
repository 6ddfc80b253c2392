/*
 * Lists EbbinghausLog entries by title in the kaiti.ttf font. A word is coloured red when it has a
 * hide_error_time and its n_num is at least its y_num, and black otherwise. Tapping an entry
 * passes its log to showCard on the hosting LearnedActivity.
 */
package com.ixlevex.renzi.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.LearnedActivity;
import com.ixlevex.renzi.R;
import com.ixlevex.renzi.dao.db.EbbinghausLog;

import java.util.Date;
import java.util.List;

public class EbhsWordListAdapter extends RecyclerView.Adapter<EbhsWordListAdapter.ViewHolder> {
    private List<EbbinghausLog>words;
    private Context context;
    Typeface typeface;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        // The cast requires the RecyclerView to sit inside a LearnedActivity; any other host
        // throws ClassCastException. The parent's context also replaces the one given to the
        // constructor.
        LearnedActivity context = (LearnedActivity) this.context;
        View bookView = LayoutInflater.from(this.context).inflate(R.layout.hanzi_all_entry,parent,false);

        final ViewHolder holder = new ViewHolder(bookView);
        EbhsWordListAdapter adapter = this;
        holder.fruitView.setOnClickListener((view)->{

            int position = holder.getAdapterPosition();
            EbbinghausLog word = adapter.words.get(position);
            context.showCard(word);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EbbinghausLog word = words.get(position);
        holder.hanziText.setText(word.getMyTitle());
        Date hideErrorTime = word.getHide_error_time();
        // Colour and typeface are reset on every bind because holders are reused; without the
        // black reset, a row that once showed red would stay red.
        holder.hanziText.setTextColor(Color.BLACK);
        holder.hanziText.setTypeface(typeface);

        // Example: with hide_error_time set, n_num 3 and y_num 2 gives red, and equal counts also
        // give red. A null hide_error_time always leaves the word black.
        if(hideErrorTime != null && word.getN_num() >= word.getY_num()){
            holder.hanziText.setTextColor(Color.RED);

        }
    }

    @Override
    public int getItemCount() {
        return words.size();
    }
    public EbhsWordListAdapter(Context context, List<EbbinghausLog> words) {
        this.words = words;
        this.context = context;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "kaiti.ttf");
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        View fruitView;
        TextView hanziText;
        public ViewHolder(View view){
            super(view);
            fruitView = view;
            hanziText = (TextView)view.findViewById(R.id.hanzi);
            ImageView icon = view.findViewById(R.id.imageView6);
            // The icons are hidden once when the holder is made, because bind never changes them.
            icon.setVisibility(View.INVISIBLE);

            ImageView iconPen = view.findViewById(R.id.imageView7);
            iconPen.setVisibility(View.INVISIBLE);
        }
    }
}
