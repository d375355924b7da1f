/*
 * Value object set only through its constructor; the private fields have no getters or setters, so
 * nothing here reads or changes them later.
 */
package com.yl.xiliculture.net.model.ClassifyModel;

public class ClassifyDetailBean {

    private String nowPage;
    private String pageSize;
    private String xljrLb;
    private int xljrOrjqOrqdBm;

    /**
     * Both paging values are strings, not ints, and are stored unchanged.
     */
    public ClassifyDetailBean(String nowPage, String pageSize, String xljrLb, int xljrOrjqOrqdBm) {
        this.nowPage = nowPage;
        this.pageSize = pageSize;
        this.xljrLb = xljrLb;
        this.xljrOrjqOrqdBm = xljrOrjqOrqdBm;
    }
}
