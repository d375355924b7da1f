/*
 * Request body naming one order code and one user code; the constructor takes the String first,
 * unlike DrawbackApplyBean.
 */
package com.yl.xiliculture.net.model.DrawbackModel;

public class GetDrawbackDetailBean {

    private String xlddBm;
    private int yluseBm;

    public GetDrawbackDetailBean(String xlddBm, int yluseBm) {
        this.xlddBm = xlddBm;
        this.yluseBm = yluseBm;
    }

}
