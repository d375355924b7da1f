/*
 * Renders a flat list in which each order is split into rows: a header showing the status text,
 * content rows that each show one goods item of the order, and a footer with totals and buttons
 * that depend on the status. getItemViewType reads each bean's type, createItemViewHolder inflates
 * the matching layout and OrderViewHolder looks up only that layout's views, then
 * bindItemViewHolder fills them from the bean. Button taps go to one of six optional listener
 * fields set through the setters, each receiving the holder's layout position at tap time. The
 * list is held by reference, so the caller's changes show only after it notifies the adapter.
 */
package com.yl.xiliculture.mine.list.OrderList;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单布局的Adapter
 */
public class OrderAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by the constructor argument, so the adapter reads the caller's own list rather than
     * a copy; positions handed to listeners index this same list.
     */
    private List<OrderItemBean> orderItems = new ArrayList<>();
    /**
     * Used only as the Glide request owner when loading goods images in content rows.
     */
    private Context context;

    /**
     * All six listeners stay null until their setter is called. The click handlers read these
     * fields when tapped, not when bound, so a listener set after binding still receives taps.
     */
    private OnRootClickListener rootClickListener;
    private OnPaymentListener paymentListener;
    private OnDeliveryListener deliveryListener;
    private OnOrderActionListener orderActionListener;
    private OnDeleteListener deleteListener;
    private OnItemClickListener itemClickListener;

    /**
     * Passing a null list would fail on the first getItemCount call.
     */
    public OrderAdapter(List<OrderItemBean> orderItems, Context context) {
        this.orderItems = orderItems;
        this.context = context;
    }

    /**
     * 每个位置的Type
     *
     * @param position 位置
     * @return 类型代号
     */
    @Override
    public int getItemViewType(int position) {
        // The bean's type decides the layout: 0 header, 1 content, 2 footer. Any other value is
        // given the footer layout by createItemViewHolder.
        return orderItems.get(position).getType();
    }

    /**
     * 创建不同种类的ViewHolder
     *
     * @param parent   RecyclerView
     * @param viewType 位置的类型
     * @return 当前类型的ViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Delegates so callers can build a holder of this adapter's type directly.
        return createItemViewHolder(parent, viewType);
    }

    /**
     * 传出待创建的ViewHolder
     *
     * @param parent   RecyclerView
     * @param viewType 类型
     * @return ViewHolder
     */
    @NonNull
    public OrderViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All three layouts are inflated on every call and viewType picks the one the holder
        // wraps; the holder is told the matching type so it looks up the right ids.
        View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_order_item_head_layout, parent, false);
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_order_item_content_layout, parent, false);
        View bottomView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_order_item_bottom_layout, parent, false);
        // Values other than 0 and 1 fall to the footer, e.g. viewType 5 gives the bottom layout
        // with footer id lookups.
        if (viewType == 0) {
            return new OrderViewHolder(headView, 0);
        } else if (viewType == 1) {
            return new OrderViewHolder(contentView, 1);
        } else {
            return new OrderViewHolder(bottomView, 2);
        }
    }

    /**
     * 绑定ViewHolder
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns OrderViewHolder instances.
        bindItemViewHolder((OrderViewHolder) holder, position);
    }

    /**
     * 传出待绑定的ViewHolder
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    public void bindItemViewHolder(@NonNull final OrderViewHolder holder, int position) {
        // The type read here comes from the same field getItemViewType used, so the holder's views
        // match this switch as long as the list has not changed between creation and binding.
        OrderItemBean data = orderItems.get(position);
        int type = data.getType();
        String orderStatus = data.getOrderStatus();
        switch (type) {
            case 0: { // type : 0
                // 配置文字显示
                if (orderStatus != null) {
                    switch (orderStatus) {
                        case "0": // 待买家付款
                            holder.statusText.setText(R.string.text_wait_buyer_payment);
                            break;
                        case "1": // 待卖家发货
                            holder.statusText.setText(R.string.text_wait_seller_delivery);
                            break;
                        case "2": // 卖家已发货
                            holder.statusText.setText(R.string.text_wait_seller_delivered);
                            break;
                        case "3": // 交易成功
                            holder.statusText.setText(R.string.text_successful_transaction);
                            break;
                        case "4": // 交易关闭
                            holder.statusText.setText(R.string.text_transaction_close);
                            break;
                        case "5": // 已评价
                            holder.statusText.setText(R.string.text_commented);
                            break;
                        // Status codes outside 0 to 5, e.g. "9", show the same closed text as "4".
                        default:
                            holder.statusText.setText(R.string.text_transaction_close);
                            break;
                    }
                }
            }
            break;
            case 1: { // type : 1
                // 配置文字显示
                // 得到商品Position
                int goodsPosition = orderItems.get(position).getOrderPosition();
                OrderChildItemBean childData = orderItems.get(position).getOrderChildItemList().get(goodsPosition);
                holder.titleText.setText(childData.getGoodsName());
                holder.introduceText.setText(childData.getGoodsIntroduce());
                holder.priceText.setText(FormatUtils.formatAmount(childData.getGoodsPrice()));
                holder.goodsNumberText.setText(String.valueOf(childData.getGoodsNumber()));
                // 配置商品图片
                Glide.with(context).load(childData.getGoodsUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().
                        into(holder.goodsImage);
            }
            break;
            case 2: { // type : 2
                // The footer's totals come from the order bean's own fields and are not summed
                // from the goods items.
                holder.totalNumberText.setText(String.valueOf(data.getTotalNumber())); // 配置商品总数
                holder.totalMoneyText.setText(FormatUtils.formatAmount(data.getTotalMoney())); // 配置实付款
                // 配置额外按钮点击事件
                holder.extraButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 监听不为空则触发传入的监听
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, holder.getLayoutPosition());
                        }
                    }
                });
                // 配置按钮
                if (orderStatus != null) {
                    switch (orderStatus) { // 订单状态
                        case "0": // 待买家付款
                            // Each status case sets the visibility of all five button views,
                            // because a recycled footer may still show buttons from another
                            // status. For status "0" only the middle (cancel) and right (pay)
                            // buttons show, and both report to paymentListener.
                            holder.buttonLayout.setVisibility(View.VISIBLE);
                            holder.leftButton.setVisibility(View.GONE);
                            holder.middleButton.setVisibility(View.VISIBLE);
                            holder.rightButton.setVisibility(View.VISIBLE);
                            holder.extraButton.setVisibility(View.GONE);
                            holder.middleButton.setText(R.string.text_quit_order);
                            holder.rightButton.setText(R.string.text_ensure_payment);
                            holder.middleButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (paymentListener != null) {
                                        paymentListener.onCancelClick(v, holder.getLayoutPosition());
                                    }
                                }
                            });
                            holder.rightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (paymentListener != null) {
                                        paymentListener.onPayClick(v, holder.getLayoutPosition());
                                    }
                                }
                            });
                            break;
                        case "1": // 待卖家发货(设置为消失)
                            // Hiding the parent layout removes the three buttons at once; the
                            // extra button is still set visible.
                            holder.buttonLayout.setVisibility(View.GONE); // 父布局消失
                            holder.leftButton.setVisibility(View.GONE);
                            holder.middleButton.setVisibility(View.GONE);
                            holder.rightButton.setVisibility(View.GONE);
                            holder.extraButton.setVisibility(View.VISIBLE);
                            break;
                        case "2": // 待卖家交付(订单可物流查看和确认收货)
                            // Status "2" shows logistics in the middle and confirm receipt on the
                            // right, both reported to deliveryListener.
                            holder.buttonLayout.setVisibility(View.VISIBLE);
                            holder.leftButton.setVisibility(View.GONE);
                            holder.middleButton.setVisibility(View.VISIBLE);
                            holder.rightButton.setVisibility(View.VISIBLE);
                            holder.extraButton.setVisibility(View.GONE);
                            holder.middleButton.setText(R.string.text_check_logistics);
                            holder.rightButton.setText(R.string.text_ensure_take_delivery);
                            holder.middleButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (deliveryListener != null) {
                                        deliveryListener.onLogisticsClick(v, holder.getLayoutPosition());
                                    }
                                }
                            });
                            holder.rightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (deliveryListener != null) {
                                        deliveryListener.onConfirmDeliveryClick(v, holder.getLayoutPosition());
                                    }
                                }
                            });
                            break;
                        case "3": // 交易成功
                            // Status "3" shows all four buttons. Delete order here goes to
                            // orderActionListener.onLeftClick, not to deleteListener, and the
                            // right button reads as the comment action.
                            holder.buttonLayout.setVisibility(View.VISIBLE);
                            holder.leftButton.setVisibility(View.VISIBLE);
                            holder.middleButton.setVisibility(View.VISIBLE);
                            holder.rightButton.setVisibility(View.VISIBLE);
                            holder.extraButton.setVisibility(View.VISIBLE);
                            holder.leftButton.setText(R.string.text_delete_order);
                            holder.middleButton.setText(R.string.text_check_logistics);
                            holder.rightButton.setText(R.string.text_comment);
                            holder.leftButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (orderActionListener != null) {
                                        orderActionListener.onLeftClick(v, holder.getLayoutPosition());
                                    }
                                }
                            });
                            holder.middleButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (orderActionListener != null) {
                                        orderActionListener.onMiddleClick(v, holder.getLayoutPosition());
                                    }
                                }
                            });
                            holder.rightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (orderActionListener != null) {
                                        orderActionListener.onRightClick(v, holder.getLayoutPosition());
                                    }
                                }
                            });
                            break;
                        case "4": // 交易关闭(只保留删除订单按钮)
                            // Status "4" keeps only the right button, labelled delete order, and
                            // routes it to deleteListener.
                            holder.buttonLayout.setVisibility(View.VISIBLE);
                            holder.leftButton.setVisibility(View.GONE);
                            holder.middleButton.setVisibility(View.GONE);
                            holder.rightButton.setVisibility(View.VISIBLE);
                            holder.extraButton.setVisibility(View.GONE);
                            holder.rightButton.setText(R.string.text_delete_order);
                            holder.rightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (deleteListener != null) {
                                        deleteListener.onDelete(v, holder.getLayoutPosition());
                                    }
                                }
                            });
                            break;
                        case "5": // 已评价
                            // Status "5" shows the same layout and calls the same
                            // orderActionListener methods as "3"; only the right button's text
                            // differs. A receiver that must tell "comment" from "check comment"
                            // has to read the bean's status itself.
                            holder.buttonLayout.setVisibility(View.VISIBLE);
                            holder.leftButton.setVisibility(View.VISIBLE);
                            holder.middleButton.setVisibility(View.VISIBLE);
                            holder.rightButton.setVisibility(View.VISIBLE);
                            holder.extraButton.setVisibility(View.VISIBLE);
                            holder.leftButton.setText(R.string.text_delete_order);
                            holder.middleButton.setText(R.string.text_check_logistics);
                            holder.rightButton.setText(R.string.text_check_comment);
                            holder.leftButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (orderActionListener != null) {
                                        orderActionListener.onLeftClick(v, holder.getLayoutPosition());
                                    }
                                }
                            });
                            holder.middleButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (orderActionListener != null) {
                                        orderActionListener.onMiddleClick(v, holder.getLayoutPosition());
                                    }
                                }
                            });
                            holder.rightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (orderActionListener != null) {
                                        orderActionListener.onRightClick(v, holder.getLayoutPosition());
                                    }
                                }
                            });
                            break;
                        default:
                            // Only the parent layout is hidden here; the buttons' own visibility
                            // stays as the previous binding left it.
                            holder.buttonLayout.setVisibility(View.GONE);
                            break;
                    }
                }
            }
            break;
            default:
                break;
        }
        // 配置根布局点击事件
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rootClickListener != null) {
                    // getLayoutPosition is read at tap time instead of capturing the bound
                    // position, so it follows moves made since this row was bound.
                    rootClickListener.onRootClick(v, holder.getLayoutPosition());
                }
            }
        });
    }

    /**
     * 返回项目数目
     *
     * @return 项目数目
     */
    @Override
    public int getItemCount() {
        // Counts rows, not orders: one order spans its header, content and footer rows.
        return orderItems.size();
    }

    /**
     * Only the fields for the holder's type are assigned and the rest stay null. Binding it with a
     * bean of another type would reach a null view.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView selectStatusText; // 选择状态
        TextView statusText; // 订单状态（待买家付款等）
        LinearLayout rootLayout; // 根布局(全部子布局)
        ImageView goodsImage; // 商品图片
        TextView titleText; // 订单标题
        TextView introduceText; // 订单描述（描述）
        TextView priceText; // 订单价格
        TextView goodsNumberText; // 订单购买数量
        TextView totalNumberText; // 订单总数量
        TextView totalMoneyText; // 订单总金额
        TextView leftButton; // 左侧按钮
        TextView middleButton; // 中间按钮
        TextView rightButton; // 右侧按钮
        TextView extraButton; // 额外按钮
        LinearLayout buttonLayout; // 按钮布局(全部按钮)

        /**
         * type must match the layout in itemView, because the ids looked up here exist only in
         * that layout.
         */
        public OrderViewHolder(View itemView, int type) {
            super(itemView);
            // 区分找view
            switch (type) {
                case 0: { // 头部布局
                    selectStatusText = itemView.findViewById(R.id.order_item_select_status_text);
                    statusText = itemView.findViewById(R.id.order_status_item_text);
                    rootLayout = itemView.findViewById(R.id.order_item_head_layout);
                }
                break;
                case 1: { // 内容布局
                    goodsImage = itemView.findViewById(R.id.order_item_img);
                    titleText = itemView.findViewById(R.id.order_item_title_text);
                    introduceText = itemView.findViewById(R.id.order_item_introduce_text);
                    priceText = itemView.findViewById(R.id.order_item_price_text);
                    goodsNumberText = itemView.findViewById(R.id.order_item_goods_number);
                    rootLayout = itemView.findViewById(R.id.order_item_content_layout);
                }
                break;
                case 2: { // 按钮布局
                    totalNumberText = itemView.findViewById(R.id.order_item_total_number);
                    totalMoneyText = itemView.findViewById(R.id.order_item_total_money);
                    leftButton = itemView.findViewById(R.id.order_item_button_left_text);
                    middleButton = itemView.findViewById(R.id.order_item_button_middle_text);
                    rightButton = itemView.findViewById(R.id.order_item_button_right_text);
                    extraButton = itemView.findViewById(R.id.order_item_button_right0_text);
                    buttonLayout = itemView.findViewById(R.id.order_item_button_layout);
                    rootLayout = itemView.findViewById(R.id.order_item_bottom_layout);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * 根布局点击事件(包含3种布局)
     */
    public interface OnRootClickListener {
        /**
         * Fired by taps on the root layout of any of the three row types; position is the row's
         * index in the adapter's list.
         */
        void onRootClick(View v, int position);
    }

    // 待付款的事件
    public interface OnPaymentListener {
        /**
         * Used by the footer of status "0" orders: middle button cancels, right button pays.
         */
        void onCancelClick(View v, int position); // 待付款取消订单

        void onPayClick(View v, int position); // 待付款立即付款
    }

    // 待交付的事件
    public interface OnDeliveryListener {
        /**
         * Used by the footer of status "2" orders: middle button opens logistics, right button
         * confirms receipt.
         */
        void onLogisticsClick(View v, int position); // 待交付订单物流信息

        void onConfirmDeliveryClick(View v, int position); // 待交付订单确认交付
    }

    // 已完成（交易成功和已评价）订单事件
    public interface OnOrderActionListener {
        /**
         * Shared by status "3" and "5" footers; left is delete, middle is logistics and right is
         * comment or check comment depending on status.
         */
        void onLeftClick(View v, int position); // 已完成订单左侧

        void onMiddleClick(View v, int position); // 已完成订单中间

        void onRightClick(View v, int position); // 已完成订单右侧
    }

    // 删除订单事件
    public interface OnDeleteListener {
        /**
         * Used only by the single right button of status "4" footers.
         */
        void onDelete(View v, int position);
    }

    // 额外按钮点击事件
    public interface OnItemClickListener {
        /**
         * Fired by the footer's extra button, whose handler is attached for every status.
         */
        void onItemClick(View view, int position);
    }

    /**
     * Setters may be called before or after binding, since handlers read the fields at tap time;
     * passing null silences that group of buttons.
     */
    public void setRootClickListener(OnRootClickListener listener) {
        rootClickListener = listener;
    }

    public void setPaymentListener(OnPaymentListener listener) {
        this.paymentListener = listener;
    }

    public void setDeliveryListener(OnDeliveryListener listener) {
        this.deliveryListener = listener;
    }

    public void setOrderActionListener(OnOrderActionListener listener) {
        this.orderActionListener = listener;
    }

    public void setDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}
