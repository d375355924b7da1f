/*
 * One gift package entry in a list page: picture path, name, number and sale price, filled from
 * the response.
 */
package com.yl.xiliculture.net.model.AllGiftsPackageModel;

/**
 * <pre>
 *     desc   : 所有捐赠品包列表
 * </pre>
 */
public class AllPackageListBean {

    //礼包图片路径
    public String xllhtctpLj;

    //礼包名称
    public String xllhtcMc;

    //礼包编号
    public int xllhtcBm;

    //销售价金额
    public double xllhtcxsjJe;

    @Override
    public String toString() {
        // A price of 88 prints as '88.0', because the double goes through default string
        // conversion.
        return "AllPackageListBean{" +
                "xllhtctpLj='" + xllhtctpLj + '\'' +
                ", xllhtcMc='" + xllhtcMc + '\'' +
                ", xllhtcBm='" + xllhtcBm + '\'' +
                ", xllhtcxsjJe='" + xllhtcxsjJe + '\'' +
                '}';
    }

}
