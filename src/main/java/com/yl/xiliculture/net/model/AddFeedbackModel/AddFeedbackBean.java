/*
 * Request body for submitting feedback, set once through the constructor; the private fields have
 * no getters or setters.
 */
package com.yl.xiliculture.net.model.AddFeedbackModel;

/**
 * <pre>
 *     desc   : 添加意见信息
 * </pre>
 */
public class AddFeedbackBean {

    //创建人编码
    private int yluseCjrbm;

    //意见内容
    private String xlyjNr;

    public AddFeedbackBean(int yluseCjrbm, String xlyjNr) {
        this.yluseCjrbm = yluseCjrbm;
        this.xlyjNr = xlyjNr;
    }

}
