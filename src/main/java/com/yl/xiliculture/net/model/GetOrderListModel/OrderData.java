/*
 * One order in the order list: its goods, an OrderTotal, and five String fields, all public with
 * no logic.
 */
package com.yl.xiliculture.net.model.GetOrderListModel;

import com.yl.xiliculture.net.model.BaseData;

import java.util.List;

public class OrderData extends BaseData {
    public List<OrderGoodsBean> ddsp;
    public OrderTotal heji;
    public String xlddBm;
    public String xlqxstBm;
    public String xldtZt;
    public String xltxstDz;
    public String xlddtkZt;

    /**
     * Prints xldtZt before xlqxstBm, not in declaration order; ddsp and heji print via their own
     * toString.
     */
    @Override
    public String toString() {
        return "OrderData{" +
                "ddsp='" + ddsp + '\'' +
                ", heji='" + heji + '\'' +
                ", xlddBm='" + xlddBm + '\'' +
                ", xldtZt='" + xldtZt + '\'' +
                ", xlqxstBm='" + xlqxstBm + '\'' +
                ", xltxstDz='" + xltxstDz + '\'' +
                ", xlddtkZt='" + xlddtkZt + '\'' +
                '}';
    }

}
