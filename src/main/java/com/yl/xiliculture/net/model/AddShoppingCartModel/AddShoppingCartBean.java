/*
 * Request body for adding one goods item to the cart, built once through the constructor.
 */
package com.yl.xiliculture.net.model.AddShoppingCartModel;

/**
 * <pre>
 *     desc   : 添加购物车信息
 * </pre>
 */
public class AddShoppingCartBean {

    // 商品编码
    private int xlsportcBm;

    // 备注
    private String xlremark;

    // 创建人编号
    private int yluseCjrbm;

    /**
     * The goods code comes first and the creator code third; both are ints, so swapping them does
     * not cause a compile error.
     */
    public AddShoppingCartBean(int xlsportcBm, String xlremark, int yluseCjrbm) {
        this.xlsportcBm = xlsportcBm;
        this.xlremark = xlremark;
        this.yluseCjrbm = yluseCjrbm;
    }
}
