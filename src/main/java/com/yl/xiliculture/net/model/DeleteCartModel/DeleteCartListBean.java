/*
 * Request body with a user code and the xlgwcBmS string, set once by the constructor into private
 * fields.
 */
package com.yl.xiliculture.net.model.DeleteCartModel;

public class DeleteCartListBean {

    private int yluseCjrbm;
    private String  xlgwcBmS; //购物车编号多个逗号分隔(必要字段)

    /**
     * The string is stored exactly as given; no splitting or checking happens here.
     */
    public DeleteCartListBean(int yluseCjrbm, String xlgwcBmS) {
        this.yluseCjrbm = yluseCjrbm;
        this.xlgwcBmS = xlgwcBmS;
    }

}
