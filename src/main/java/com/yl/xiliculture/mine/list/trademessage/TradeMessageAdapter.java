/*
 * Shows trade messages as a list, filling each row's order status, time, order name and order
 * number from the TradeMessageItem at its position.
 */
package com.yl.xiliculture.mine.list.trademessage;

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

public class TradeMessageAdapter extends RecyclerView.Adapter<TradeMessageAdapter.TradeMessageHolder> {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, which is then read by
     * reference for the count and for binding, so changes to it need a notify call to appear.
     */
    private List<TradeMessageItem> items = new ArrayList<>();

    public TradeMessageAdapter(Context context, List<TradeMessageItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public TradeMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_message_item_layout, parent, false);
        return new TradeMessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TradeMessageHolder holder, int position) {
        // All four texts are set at every bind, so a recycled row never keeps text from its
        // earlier message.
        TradeMessageItem item = items.get(position);

        holder.statusView.setText(item.getStatus());
        holder.timeView.setText(item.getTime());
        holder.orderNameView.setText(item.getOrderName());
        holder.orderNoView.setText(item.getOrderNo());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each row's views once per inflation, so binding only sets text.
     */
    static class TradeMessageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView statusView, orderNameView,orderNoView, timeView;

        public TradeMessageHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.trade_message_img);
            timeView = itemView.findViewById(R.id.trade_message_time);
            statusView = itemView.findViewById(R.id.trade_message_order_status);
            orderNameView = itemView.findViewById(R.id.trade_message_order_name);
            orderNoView = itemView.findViewById(R.id.trade_message_order_no);
        }
    }
}
