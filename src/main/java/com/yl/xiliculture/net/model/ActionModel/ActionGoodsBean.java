/*
 * One goods entry inside an activity's detail, with public fields filled from the response body
 * and a toString for printing.
 */
package com.yl.xiliculture.net.model.ActionModel;

/**
 * <pre>
 *     desc   : 活动商品信息
 * </pre>
 */
public class ActionGoodsBean {

    //商品编号
    public int xlspBm;

    //商品图片路径
    public String xlsptpLj;

    //商品名称
    public String xlspMc;

    //销售价金额
    public double xlxsjJe;

    //商品类别
    public String xlspLb;

    @Override
    public String toString() {
        // The int xlspBm and double xlxsjJe are quoted like the strings, so the output does not
        // tell numbers from text.
        return "ActionGoodsBean{" +
                "xlspBm='" + xlspBm + '\'' +
                ", xlsptpLj='" + xlsptpLj + '\'' +
                ", xlspMc='" + xlspMc + '\'' +
                ", xlxsjJe='" + xlxsjJe + '\'' +
                ", xlspLb='" + xlspLb + '\'' +
                '}';
    }

}
