/*
 * Short form of a goods item with number, picture path, name, sale price and remark; unlike
 * ActionGoodsBean and AllGiftsListBean, it carries a remark.
 */
package com.yl.xiliculture.net.model;

/**
 * <pre>
 *     desc   : 商品的简单信息
 * </pre>
 */
public class BaseGoodsBean {

    //商品编号
    public int xlspBm;

    //商品图片路径，字符串
    public String xlsptpLj;

    //商品名称
    public String xlspMc;

    //销售价金额
    public double xlxsjJe;

    //商品备注
    public String xlremark;

    @Override
    public String toString() {
        // All five fields, the numbers included, print inside single quotes.
        return "BaseGoodsBean{" +
                "xlspBm='" + xlspBm + '\'' +
                ", xlsptpLj='" + xlsptpLj + '\'' +
                ", xlspMc='" + xlspMc + '\'' +
                ", xlxsjJe='" + xlxsjJe + '\'' +
                ", xlremark='" + xlremark + '\'' +
                '}';
    }

}
