/*
 * Order list goods entry adding two fields to BaseGoodsBean, like OrderDetailGoods but declared in
 * the other order.
 */
package com.yl.xiliculture.net.model.GetOrderListModel;

import com.yl.xiliculture.net.model.BaseGoodsBean;

/**
 * 订单商品列表
 */
public class OrderGoodsBean extends BaseGoodsBean {
    public String xlspMs;
    public int xlspSl;

    @Override
    public String toString() {
        return "OrderGoodsBean{" +
                ", xlspSl='" + xlspSl + '\'' +
                ", xlspMs='" + xlspMs + '\'' +
                '}';
    }
}
