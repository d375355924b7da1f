/*
 * Value object set only by its constructor, holding an int, two string paging values and a
 * keywords string, none exposed through accessors.
 */
package com.yl.xiliculture.net.model.CollectionModel;

public class CollectionBean {

    private int yluseBm;
    private String pageSize;
    private String nowPage;
    private String keywords;

    /**
     * Argument order is pageSize before nowPage, the reverse of ClassifyDetailBean, so swapped
     * arguments compile without error.
     */
    public CollectionBean(int yluseBm, String pageSize, String nowPage, String keywords) {
        this.yluseBm = yluseBm;
        this.pageSize = pageSize;
        this.nowPage = nowPage;
        this.keywords = keywords;
    }
}
