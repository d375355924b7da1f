/*
 * Request body for placing an order from the cart, set once through the constructor, with no
 * getters or setters.
 */
package com.yl.xiliculture.net.model.AddOrderModel;

/**
 * <pre>
 *     desc   : 添加订单信息
 * </pre>
 */
public class AddOrderBean {

    //用户编码
    private int yluseBm;

    //购物车编码子元素
    private String xlgwcBmS;

    //用户备注
    private String yluseBz;

    //区县域编码
    private String xlqxedBm;

    //填写域地址
    private String xltxedDz;

    //送货人
    private String xlshPer;

    //送货人电话
    private String xlshTel;

    /**
     * Arguments map to fields strictly by position, and all but the first are strings, so swapping
     * two of them, such as the delivery person and the phone, still compiles.
     */
    public AddOrderBean(int yluseBm, String xlgwcBmS, String yluseBz, String xlqxedBm, String xltxedDz,
                        String xlshPer, String xlshTel) {
        this.yluseBm = yluseBm;
        this.xlgwcBmS = xlgwcBmS;
        this.yluseBz = yluseBz;
        this.xlqxedBm = xlqxedBm;
        this.xltxedDz = xltxedDz;
        this.xlshPer = xlshPer;
        this.xlshTel = xlshTel;
    }

}
