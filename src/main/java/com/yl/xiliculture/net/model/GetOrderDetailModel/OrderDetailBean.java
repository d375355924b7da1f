/*
 * Two values fixed by the constructor; with no getters, only reflection reads them.
 */
package com.yl.xiliculture.net.model.GetOrderDetailModel;

public class OrderDetailBean {
    private int yluseBm;
    private String xlddBm;

    public OrderDetailBean(int yluseBm, String xlddBm) {
        this.yluseBm = yluseBm;
        this.xlddBm = xlddBm;
    }
}
