/*
 * A goods category with its name and code, used by both the first-level and second-level category
 * responses.
 */
package com.yl.xiliculture.net.model.AllGiftsModel;

/**
 * <pre>
 *     desc   : 商品分类信息
 * </pre>
 */
public class GoodsClassifyBean {

    //商品分类名称
    public String xlspflMc;

    //商品分类编码
    public String xlspflBm;

    @Override
    public String toString() {
        // Prints the code before the name, the reverse of the field order.
        return "GoodsClassifyBean{" +
                "xlspflBm='" + xlspflBm + '\'' +
                ", xlspflMc='" + xlspflMc + '\'' +
                '}';
    }

}
