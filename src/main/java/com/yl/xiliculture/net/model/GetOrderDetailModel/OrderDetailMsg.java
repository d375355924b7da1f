/*
 * Held by GetOrderDetailResponse.dingdanMsg: fifteen public fields, one int and fourteen Strings,
 * with no logic of their own.
 */
package com.yl.xiliculture.net.model.GetOrderDetailModel;

/**
 * 订单信息
 */
public class OrderDetailMsg {
    /**
     * The only int field; every other field is a String, and nothing here parses or checks it.
     */
    public int yluseCjrbm;
    public String xltxedDz;
    public String xlshPer;
    /**
     * xldtZt, xlddBm, xlqxstBm, xltxstDz and xlddtkZt share names and String type with fields of
     * OrderData in the order list model.
     */
    public String xldtZt;
    public String xlddBm;
    public String xlqxedBm;
    public String xlqxMc;
    public String xlshTel;
    public String yluseCjsj;
    public String xlzfSj;
    public String xlfhSj;
    public String xlshSj;
    public String xlqxstBm;
    public String xltxstDz;
    public String xlddtkZt;

    /**
     * Emits all fifteen fields in declaration order, each in single quotes; a null String shows as
     * 'null'.
     */
    @Override
    public String toString() {
        return "OrderDetailMsg{" +
                "yluseCjrbm='" + yluseCjrbm + '\'' +
                ", xltxedDz='" + xltxedDz + '\'' +
                ", xlshPer='" + xlshPer + '\'' +
                ", xldtZt='" + xldtZt + '\'' +
                ", xlddBm='" + xlddBm + '\'' +
                ", xlqxedBm='" + xlqxedBm + '\'' +
                ", xlqxMc='" + xlqxMc + '\'' +
                ", xlshTel='" + xlshTel + '\'' +
                ", yluseCjsj='" + yluseCjsj + '\'' +
                ", xlzfSj='" + xlzfSj + '\'' +
                ", xlfhSj='" + xlfhSj + '\'' +
                ", xlshSj='" + xlshSj + '\'' +
                ", xlqxstBm='" + xlqxstBm + '\'' +
                ", xltxstDz='" + xltxstDz + '\'' +
                ", xlddtkZt='" + xlddtkZt + '\'' +
                '}';
    }
}
