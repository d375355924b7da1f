/*
 * Renders LogisticMessage entries as a tracking timeline, each row showing date, time and message
 * text. The connecting line is hidden only on the last row. Which of three status icons shows
 * depends on the status string and the row's place. Status "1" shows a selected sent icon in any
 * row. Otherwise the top row shows a received or delivering icon, the bottom row an unselected
 * sent icon, and middle rows none.
 */
package com.yl.xiliculture.mine.list.logistic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.xiliculture.mine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流信息界面的清单适配器
 */
public class LogisticAdapter extends RecyclerView.Adapter<LogisticAdapter.LogisticViewHolder> {

    private Context context;
    /**
     * The empty starting list is replaced by the constructor argument, held by reference.
     */
    private List<LogisticMessage> messages = new ArrayList<>();

    public LogisticAdapter(Context context, List<LogisticMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @NonNull
    @Override
    public LogisticViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.logistic_detail_massage_item, parent, false);
        return new LogisticViewHolder(view);
    }

    // 根据物流进度图标显示的不同规则有不同的方式展示图标的可见与不可见（比较复杂）
    @Override
    public void onBindViewHolder(@NonNull LogisticViewHolder viewHolder, int i) {
        LogisticMessage message = messages.get(i);
        viewHolder.dateText.setText(message.getDate());
        viewHolder.timeText.setText(message.getTime());
        viewHolder.messageText.setText(message.getMessage());
        // Uses the count at bind time, so the line reflects whether the row was last when it was
        // bound.
        if (i == getItemCount() - 1) {
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
        String status = message.getStatus();
        // With a null or blank status every icon is hidden, as the layout has them, whatever the
        // row's previous binding showed.
        if (status == null || status.trim().isEmpty()) {
            viewHolder.sentImage.setVisibility(View.GONE);
            viewHolder.deliveringImage.setVisibility(View.GONE);
            viewHolder.receiveImage.setVisibility(View.GONE);
            return;
        }
        // String cases match with equals; only "1" and "3" have cases, so any other nonblank
        // value, such as "2", takes default.
        switch (status) {
            case "1":
                viewHolder.sentImage.setVisibility(View.VISIBLE);
                // Set to true only here; the last-row branches set false, while the top and middle
                // branches leave the selected state unchanged.
                viewHolder.sentImage.setSelected(true);
                viewHolder.deliveringImage.setVisibility(View.GONE);
                viewHolder.receiveImage.setVisibility(View.GONE);
                break;
            case "3":
                // With a single message, i is both 0 and the last index. This check comes first,
                // so a lone "3" row shows the received icon, not the sent one.
                if (i == 0) {
                    viewHolder.sentImage.setVisibility(View.GONE);
                    viewHolder.deliveringImage.setVisibility(View.GONE);
                    viewHolder.receiveImage.setVisibility(View.VISIBLE);
                } else if (i == getItemCount() - 1) {
                    viewHolder.sentImage.setVisibility(View.VISIBLE);
                    viewHolder.sentImage.setSelected(false);
                    viewHolder.deliveringImage.setVisibility(View.GONE);
                    viewHolder.receiveImage.setVisibility(View.GONE);
                } else {
                    viewHolder.sentImage.setVisibility(View.GONE);
                    viewHolder.deliveringImage.setVisibility(View.GONE);
                    viewHolder.receiveImage.setVisibility(View.GONE);
                }
                break;
            default:
                // For three rows with status "2", row 0 shows the delivering icon, row 1 shows
                // none and row 2 shows the unselected sent icon. A lone row shows the delivering
                // icon, since i == 0 is tested first.
                if (i == 0) {
                    viewHolder.sentImage.setVisibility(View.GONE);
                    viewHolder.deliveringImage.setVisibility(View.VISIBLE);
                    viewHolder.receiveImage.setVisibility(View.GONE);
                } else if (i == getItemCount() - 1) {
                    viewHolder.sentImage.setVisibility(View.VISIBLE);
                    viewHolder.sentImage.setSelected(false);
                    viewHolder.deliveringImage.setVisibility(View.GONE);
                    viewHolder.receiveImage.setVisibility(View.GONE);
                } else {
                    viewHolder.sentImage.setVisibility(View.GONE);
                    viewHolder.deliveringImage.setVisibility(View.GONE);
                    viewHolder.receiveImage.setVisibility(View.GONE);
                }
                break;

        }
    }

    @Override
    public int getItemCount() {
        // The count also decides which row is last, for both the line and the icons.
        return messages.size();
    }

    /**
     * lineView is looked up as a plain View because only its visibility is changed.
     */
    static class LogisticViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;
        TextView timeText;
        TextView messageText;
        ImageView deliveringImage;
        ImageView receiveImage;
        ImageView sentImage;
        View lineView;

        public LogisticViewHolder(View view) {
            super(view);

            dateText = view.findViewById(R.id.logistic_detail_date_item_text);
            timeText = view.findViewById(R.id.logistic_detail_time_item_text);
            messageText = view.findViewById(R.id.logistic_detail_msg_item_text);
            deliveringImage = view.findViewById(R.id.logistic_detail_delivering_item_img);
            receiveImage = view.findViewById(R.id.logistic_detail_receive_item_img);
            sentImage = view.findViewById(R.id.logistic_detail_sent_item_img);
            lineView = view.findViewById(R.id.logistic_line_view);
        }
    }
}
