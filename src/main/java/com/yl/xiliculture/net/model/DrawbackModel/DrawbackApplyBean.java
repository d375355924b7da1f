/*
 * Request body for one refund application, built whole by the constructor into private fields that
 * only reflection can read.
 */
package com.yl.xiliculture.net.model.DrawbackModel;

public class DrawbackApplyBean {
    private int yluseBm;//用户编码(必要字段)
    private String  xlddBm;//	"订单编码(必要字段)"
    private String  xltkLb;//"退款类别(商品或者押金)(必要字段)",
    private String  xltkSfsh;//	"是否收货(0，1)(必要字段)",
    private String  xlremark;//	"备注1",
    private String  xltkMs;//	"退款描述",
    /**
     * Held as a double, so an amount such as 0.1 is stored as its nearest binary value.
     */
    private double  xltkJe;//	"退款金额",
    private String  xltkDqbm;//"地区编码",
    private String  xltkDz;//	"退款地址"

    /**
     * Arguments map by position to the nine fields in declaration order; with seven Strings among
     * them a swapped pair still compiles, and no required value is checked here.
     */
    public DrawbackApplyBean(int yluseBm, String xlddBm, String xltkLb, String xltkSfsh, String xlremark, String xltkMs, double xltkJe, String xltkDqbm, String xltkDz) {
        this.yluseBm = yluseBm;
        this.xlddBm = xlddBm;
        this.xltkLb = xltkLb;
        this.xltkSfsh = xltkSfsh;
        this.xlremark = xlremark;
        this.xltkMs = xltkMs;
        this.xltkJe = xltkJe;
        this.xltkDqbm = xltkDqbm;
        this.xltkDz = xltkDz;
    }
}
