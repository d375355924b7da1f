/*
 * The constructor sets ddzjg, ddlx and ddBm, and no method changes them afterwards.
 */
package com.yl.xiliculture.net.model.PaymentModel;

/**
 * 支付请求参数：订单总价、订单类型、订单编码
 */
public class PaymentBean {
    private double ddzjg;
    private int ddlx;
    private String ddBm;

    public PaymentBean(double ddzjg, int ddlx, String ddBm) {
        this.ddzjg = ddzjg;
        this.ddlx = ddlx;
        this.ddBm = ddBm;
    }
}
