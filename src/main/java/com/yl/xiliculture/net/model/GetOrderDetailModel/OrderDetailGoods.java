/*
 * Goods line of an order detail, extending BaseGoodsBean with two public fields.
 */
package com.yl.xiliculture.net.model.GetOrderDetailModel;

import com.yl.xiliculture.net.model.BaseGoodsBean;

public class OrderDetailGoods extends BaseGoodsBean {
    public int xlspSl;
    public String xlspMs;

    /**
     * Prints only the two fields declared here, nothing inherited.
     */
    @Override
    public String toString() {
        return "OrderDetailGoods{" +
                ", xlspSl='" + xlspSl + '\'' +
                ", xlspMs='" + xlspMs + '\'' +
                '}';
    }
}
