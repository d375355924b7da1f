/*
 * Request body of text content, a jyId and a user code, set once by the constructor; jyId also
 * keys ArticleDiscussListBean.
 */
package com.yl.xiliculture.net.model.EducationModel;

public class AddDiscussBean {
    private String content;
    private int jyId;
    private int yluseBm;

    public AddDiscussBean(String content, int jyId, int yluseBm) {
        this.content = content;
        this.jyId = jyId;
        this.yluseBm = yluseBm;
    }
}
