/*
 * pageSize and nowPage are Strings stored as passed, unchecked; with no getters, only reflection
 * can read the fields.
 */
package com.yl.xiliculture.net.model.GetOrderListModel;

public class OrderListBean {
    private int yluseBm;
    private String pageSize;
    private String nowPage;
    private String xldtZt;

    public OrderListBean(int yluseBm, String pageSize, String nowPage, String xldtZt) {
        this.yluseBm = yluseBm;
        this.pageSize = pageSize;
        this.nowPage = nowPage;
        this.xldtZt = xldtZt;
    }
}
