/*
 * Data part of the place-order response: the new order's code and its totals in an OrderTotalBean.
 */
package com.yl.xiliculture.net.model.AddOrderModel;

import com.yl.xiliculture.net.model.BaseData;

/**
 * <pre>
 *     desc   : 添加订单信息
 * </pre>
 */
public class AddOrderData extends BaseData{

    //订单编码
    public String xlddBm;

    //合计
    public  OrderTotalBean heji;

    @Override
    public String toString() {
        // heji prints through OrderTotalBean's toString, or as null when absent.
        return "AddOrderData{" +
                "xlddBm='" + xlddBm + '\'' +
                ", heji='" + heji + '\'' +
                '}';
    }

}
