/*
 * Binds a list of AddressBean records into RecyclerView rows, showing recipient name, phone, area
 * joined to the detail address, and a default marker. Each holder looks up its child views once,
 * and each bind fills them from the list entry at that position. Taps on the edit icon and on the
 * item layout go to one listener set through setOnItemClickListener. The handlers read the
 * listener field at click time, so it may be set after rows are bound.
 */
package com.yl.xiliculture.mine.list.address;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.sdk.AddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户地址管理界面的地址清单适配器
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    /**
     * The empty starting list is replaced by the constructor argument. That list is held by
     * reference, so callers that change it must notify the adapter.
     */
    private List<AddressBean> addresses = new ArrayList<>();
    /**
     * Null until setOnItemClickListener is called; taps before then are dropped.
     */
    private AddressClickListener clickListener;
    private Context context;

    // 一对可以操作地址的点击事件
    public interface AddressClickListener {
        void onEditClick(View view, int position);

        void onItemClick(View view, int position);
    }

    public AddressAdapter(Context context, List<AddressBean> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row root its layout params from the
        // RecyclerView without adding it, since RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_management_item_layout, parent, false);
        return new AddressViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final AddressViewHolder viewHolder, final int i) {
        AddressBean address = addresses.get(i);
        viewHolder.nameText.setText(address.getRecipientName());
        viewHolder.phoneText.setText(address.getRecipientPhone());
        String addressStr = address.getArea() + "  " + address.getDetailAddress();
        viewHolder.addressText.setText(addressStr);

        // The tag holds the bound AddressBean, so code holding the item view can reach the record
        // without a position.
        viewHolder.itemView.setTag(addresses.get(i));
        // Listeners are replaced on each bind, so a recycled holder never keeps the handlers of
        // its earlier row. The position is read when clicked rather than taken from i, so it
        // follows the row's current place.
        viewHolder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onEditClick(v, viewHolder.getLayoutPosition());
                }
            }
        });
        // A tap anywhere on the item layout is reported as onItemClick, not onEditClick.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, viewHolder.getLayoutPosition());
                }
            }
        });

        // 显示我的默认地址
        if (address.getIsDefault() == 0) {
            // Any nonzero isDefault shows the marker, not just 1. Setting GONE in the zero case
            // also clears a marker left by the row's previous binding.
            viewHolder.defaultText.setVisibility(View.GONE);
        } else {
            viewHolder.defaultText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    /**
     * Despite the name, the listener receives both edit taps and item taps.
     */
    public void setOnItemClickListener(AddressClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Caches child view lookups so binding never searches the view tree.
     */
    static class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView phoneText;
        TextView defaultText;
        TextView addressText;
        ImageView editImage;
        LinearLayout itemLayout;

        public AddressViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.recipient_name_address_item);
            phoneText = itemView.findViewById(R.id.recipient_phone_address_item);
            defaultText = itemView.findViewById(R.id.default_address_item);
            addressText = itemView.findViewById(R.id.address_item);
            editImage = itemView.findViewById(R.id.edit_address_img);
            itemLayout = itemView.findViewById(R.id.address_item_layout);
        }
    }
}
