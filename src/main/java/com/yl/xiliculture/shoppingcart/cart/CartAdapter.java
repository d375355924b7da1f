/*
 * Shows the shopping cart as RecyclerView rows, one per CartGoods, and turns each user action on a
 * row into a listener callback carrying the row's layout position. Taps on the row, the select
 * toggle, the quantity field and the plus and minus buttons go to ItemClickListener, while text
 * changes in the quantity field go to NumberChangeListener. Binding fills the row's texts and
 * image, clamps a quantity below 1 up to 1, and enables plus and minus against the current
 * quantity and the goods' maximum. The adapter reads the caller's list in place and never adds or
 * removes its items.
 */
package com.yl.xiliculture.shoppingcart.cart;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yl.xiliculture.shoppingcart.R;
import com.yl.xiliculture.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The empty list is only a placeholder until the constructor stores the caller's list, which
     * is used directly without copying.
     */
    private List<CartGoods> goods = new ArrayList<>();
    private CartAdapter.ItemClickListener itemClickListener;
    private NumberChangeListener numberChangeListener;

    public CartAdapter(Context context, List<CartGoods> goods) {
        this.context = context;
        this.goods = goods;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // The view type i is handed on, but createHolder inflates the same row layout for every
        // type.
        return createHolder(viewGroup, i);
    }

    @NonNull
    public CartViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate
                (R.layout.shopping_cart_goods_item_layout, viewGroup, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        CartViewHolder holder = (CartViewHolder) viewHolder;
        bindHolder(holder, i);
    }

    public void bindHolder(@NonNull final CartViewHolder holder, int position) {
        CartGoods goods = this.goods.get(position);
        //选择状态
        holder.statusText.setSelected(goods.isSelected());
        // The click changes nothing by itself and only reports the position; the toggle shows a
        // new state once the goods change and the row is bound again.
        holder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is read when the click happens rather than at bind time, so a
                    // row that has moved reports where it is now.
                    itemClickListener.onSelectClick(view, holder.getLayoutPosition());
                }
            }
        });

        holder.titleText.setText(goods.getTitle());
        holder.introText.setText(goods.getIntroduce());
        // For example, a price of 123456 shows as 12.35万.
        holder.priceText.setText(FormatUtils.formatAmount(goods.getPrice()));
        holder.numberEdit.setText(String.valueOf(goods.getNumber()));
        // With DiskCacheStrategy.NONE the image is not kept in Glide's disk cache.
        Glide.with(context).load(goods.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(holder.image);

        // Forwards each TextWatcher callback with the row's layout position. It is attached before
        // the clamp below, so a clamp to 1 is reported as well. The watcher of an earlier binding
        // is taken off first, so a recycled row reports each change once.
        holder.numberEdit.removeTextChangedListener(holder.numberWatcher);
        holder.numberWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (numberChangeListener != null) {
                    numberChangeListener.onBeforeTextChanged(charSequence, start, count, after, holder.getLayoutPosition());
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (numberChangeListener != null) {
                    numberChangeListener.onTextChanged(charSequence, start, before, count, holder.getLayoutPosition());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (numberChangeListener != null) {
                    // Besides the Editable, this hands over the row's EditText, so the listener
                    // can read or reset the field directly.
                    numberChangeListener.onAfterTextChanged(editable, holder.numberEdit, holder.getLayoutPosition());
                }
            }
        };
        holder.numberEdit.addTextChangedListener(holder.numberWatcher);
        // A disabled field can't be typed into, so its text changes only through setText calls
        // such as the clamp below.
        holder.numberEdit.setEnabled(false);
        holder.numberEdit.setFocusableInTouchMode(false);

        // This is read once before the clamp, so the plus check below still sees the original
        // value; for example, goods holding 0 with a maximum of 0 show 1 and get plus disabled.
        int currentNumber = goods.getNumber();
        // This branch also runs for a quantity of exactly 1, so such rows set the text "1" again
        // on every bind.
        if (currentNumber <= 1) {
            //认为不能再减少商品数量
            holder.numberEdit.setText("1");
            // This writes into the caller's CartGoods, so later reads of the list see 1 as well.
            goods.setNumber(1);
            holder.minusButton.setEnabled(false);
            holder.minusButton.setFocusableInTouchMode(false);
        } else {
            holder.minusButton.setEnabled(true);
            holder.minusButton.setFocusableInTouchMode(true);
        }
        // Example: quantity 5 with max 5 disables plus, and quantity 4 with max 5 enables it.
        if (currentNumber >= goods.getMaxNumber()) {
            holder.plusButton.setEnabled(false);
            holder.plusButton.setFocusableInTouchMode(false);
        } else {
            holder.plusButton.setEnabled(true);
            holder.plusButton.setFocusableInTouchMode(true);
        }

        holder.numberEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onEditClick(view, holder.getLayoutPosition());
                }
            }
        });

        // Minus and plus only report the click; the count and button states change after the goods
        // are updated and the row is bound again.
        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onMinusClick(view, holder.getLayoutPosition());
                }
            }
        });

        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onPlusClick(view, holder.getLayoutPosition());
                }
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, holder.getLayoutPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    /**
     * The row callbacks read this field when an event happens, so setting it affects rows already
     * bound, and null turns the callbacks off.
     */
    public void setItemClickListener(CartAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setNumberChangeListener(NumberChangeListener numberChangeListener) {
        this.numberChangeListener = numberChangeListener;
    }

    /**
     * Finds its views once when created; numberWatcher holds the watcher added by the latest
     * binding of this view.
     */
    static class CartViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView statusText;
        ImageView image;
        TextView titleText;
        TextView introText;
        TextView priceText;
        EditText numberEdit;
        Button minusButton;
        Button plusButton;
        TextWatcher numberWatcher;

        public CartViewHolder(View view) {
            super(view);
            statusText = view.findViewById(R.id.shopping_cart_select_status_text);
            image = view.findViewById(R.id.shopping_cart_img);
            titleText = view.findViewById(R.id.shopping_cart_title_text);
            introText = view.findViewById(R.id.shopping_cart_introduce_text);
            priceText = view.findViewById(R.id.shopping_cart_price_text);
            numberEdit = view.findViewById(R.id.shopping_cart_number_edit);
            minusButton = view.findViewById(R.id.shopping_cart_minus_text);
            plusButton = view.findViewById(R.id.shopping_cart_add_text);
            itemLayout = view.findViewById(R.id.shopping_cart_item_layout);
        }
    }

    /**
     * Each method receives the view that was clicked and the row's layout position at that moment.
     */
    public interface ItemClickListener {
        public void onItemClick(View v, int position);

        public void onSelectClick(View view, int position);

        public void onPlusClick(View view, int position);

        public void onMinusClick(View view, int position);

        public void onEditClick(View view, int position);
    }

    /**
     * Mirrors TextWatcher's three callbacks, with the row's layout position added as the last
     * argument.
     */
    public interface NumberChangeListener {
        public void onBeforeTextChanged(CharSequence charSequence, int start, int count, int after, int position);

        public void onTextChanged(CharSequence charSequence, int start, int before, int count, int position);

        public void onAfterTextChanged(Editable editable, EditText editText, int position);
    }
}
