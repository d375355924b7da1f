/*
 * One donated-goods entry in a list page, with picture path, name, number and sale price filled
 * from the response.
 */
package com.yl.xiliculture.net.model.AllGiftsModel;

/**
 * <pre>
 *     desc   : 所有捐赠品列表
 * </pre>
 */
public class AllGiftsListBean {

    //商品图片路径
    public String xlsptpLj;

    //商品名称
    public String xlspMc;

    //商品编号
    public int xlspBm;

    //销售价金额
    public double xlxsjJe;

    @Override
    public String toString() {
        // The int number and double price are quoted like the strings, so a number of 5 prints as
        // '5'.
        return "AllGiftsListBean{" +
                "xlsptpLj='" + xlsptpLj + '\'' +
                ", xlspMc='" + xlspMc + '\'' +
                ", xlspBm='" + xlspBm + '\'' +
                ", xlxsjJe='" + xlxsjJe + '\'' +
                '}';
    }

}
