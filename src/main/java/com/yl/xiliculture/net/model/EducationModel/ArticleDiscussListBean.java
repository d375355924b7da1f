/*
 * Paging request for one jyId; nowPage is a String while pageSize is an int, so the page number is
 * passed as text.
 */
package com.yl.xiliculture.net.model.EducationModel;

public class ArticleDiscussListBean {
    private String nowPage;
    private int pageSize;
    private int jyId;

    public ArticleDiscussListBean(String nowPage, int pageSize, int jyId) {
        this.nowPage = nowPage;
        this.pageSize = pageSize;
        this.jyId = jyId;
    }

}
