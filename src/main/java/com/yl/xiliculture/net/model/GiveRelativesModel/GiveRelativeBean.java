/*
 * Three values fixed by the constructor, nowPage and pageSize as unchecked Strings; no getters, so
 * only reflection reads them.
 */
package com.yl.xiliculture.net.model.GiveRelativesModel;

public class GiveRelativeBean {
    private String nowPage;
    private String pageSize;
    private int xldxBm;

    public GiveRelativeBean(String nowPage, String pageSize, int xldxBm) {
        this.nowPage = nowPage;
        this.pageSize = pageSize;
        this.xldxBm = xldxBm;
    }
}
