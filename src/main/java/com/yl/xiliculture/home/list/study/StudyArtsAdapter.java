/*
 * Lists StudyItem articles in a RecyclerView, with one row per item showing its title and time
 * text. Rows are created in onCreateViewHolder and filled in onBindViewHolder. A tap on a row's
 * layout is forwarded, with the row's current layout position, to the OnItemClickListener set
 * through setOnItemClickListener.
 */
package com.yl.xiliculture.home.list.study;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.xiliculture.home.R;

import java.util.List;

public class StudyArtsAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, and its size and contents are read on every count and bind.
     */
    private List<StudyItem> articles;
    private OnItemClickListener clickListener;

    public StudyArtsAdapter(List<StudyItem> articles) {
        this.articles = articles;
    }

    @Override
    @NonNull
    public StudyArtsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.study_arts_item_layout, viewGroup, false);
        return new StudyArtsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click handler below can read the holder's position at tap time.
        final StudyArtsHolder artsHolder = (StudyArtsHolder) holder;
        StudyItem item = articles.get(position);
        artsHolder.titleText.setText(item.getTitle());
        // The time is shown exactly as getTime() returns it, with no formatting here.
        artsHolder.timeText.setText(item.getTime());
        artsHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, artsHolder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Callback for row taps, where position is the layout position at the moment of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public class StudyArtsHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView timeText;
        private LinearLayout layout;

        public StudyArtsHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.study_article_item_title_text);
            timeText = view.findViewById(R.id.study_article_item_time_text);
            layout = view.findViewById(R.id.study_article_item_layout);
        }
    }
}
