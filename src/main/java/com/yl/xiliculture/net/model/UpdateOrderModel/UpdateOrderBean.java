/*
 * The constructor fixes yluseBm, xlddBm and xldtZt, and no accessor exposes them. yluseBm is an
 * int, while the other two are strings.
 */
package com.yl.xiliculture.net.model.UpdateOrderModel;

/**
 * 修改订单状态：用户编码、订单编码、新状态
 */
public class UpdateOrderBean {
    private int yluseBm;
    private String xlddBm;
    private String xldtZt;

    public UpdateOrderBean(int yluseBm, String xlddBm, String xldtZt) {
        this.yluseBm = yluseBm;
        this.xlddBm = xlddBm;
        this.xldtZt = xldtZt;
    }
}
