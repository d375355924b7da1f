/*
 * Request body for submitting a wish, holding the creator code and the wish text, both set by the
 * constructor.
 */
package com.yl.xiliculture.net.model.AddWishModel;

/**
 * <pre>
 *     desc   : 添加心愿信息
 * </pre>
 */
public class AddWishBean {

    //创建人编码
    private int yluseCjrbm;

    //心愿内容
    private String xlxyNr;

    public AddWishBean(int yluseCjrbm, String xlxyNr) {
        this.yluseCjrbm = yluseCjrbm;
        this.xlxyNr = xlxyNr;
    }

}
