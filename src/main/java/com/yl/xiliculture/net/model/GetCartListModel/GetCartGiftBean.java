/*
 * Cart entry that extends BaseGoodsBean with four public fields and no behaviour of its own.
 */
package com.yl.xiliculture.net.model.GetCartListModel;

import com.yl.xiliculture.net.model.BaseGoodsBean;

public class GetCartGiftBean extends BaseGoodsBean {
    public int xlgwcBm;
    public int xlspSl;
    public String xlspMs;
    public int xldqKc;

    /**
     * Quotes each value, ints included, and prints only the four fields declared here.
     */
    @Override
    public String toString() {
        return "GetCartGiftBean{" +
                "xlgwcBm='" + xlgwcBm + '\'' +
                ", xlspSl='" + xlspSl + '\'' +
                ", xlspMs='" + xlspMs + '\'' +
                ", xldqKc='" + xldqKc + '\'' +
                '}';
    }
}
