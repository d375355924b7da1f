/*
 * One goods item inside an order. It adds a description and a quantity to the name, price, image
 * URL, code and type that BaseGoods takes in its constructor, and both adapters read it for their
 * content rows.
 */
package com.yl.xiliculture.mine.list.OrderList;

import com.yl.xiliculture.sdk.BaseGoods;

/**
 * 我的订单子列表项目数据
 */
public class OrderChildItemBean extends BaseGoods {

    /**
     * 商品描述
     */
    protected String goodsIntroduce;

    /**
     * 商品数量
     */
    private int goodsNumber;

    /**
     * Leaves goodsIntroduce null and goodsNumber 0, so a content row bound from it shows an empty
     * description and quantity "0".
     */
    public OrderChildItemBean(String goodsName, double goodsPrice, String goodsUrl,
                              int goodsCode, String goodsType) {
        super(goodsName, goodsPrice, goodsUrl, goodsCode, goodsType);
    }

    /**
     * The seven-argument form is the one OrderItemBean.clone uses to copy goods items.
     */
    public OrderChildItemBean(String goodsName, double goodsPrice, String goodsUrl,
                              int goodsCode, String goodsType, String goodsIntroduce,
                              int goodsNumber) {
        super(goodsName, goodsPrice, goodsUrl, goodsCode, goodsType);
        this.goodsIntroduce = goodsIntroduce;
        this.goodsNumber = goodsNumber;
    }

    public String getGoodsIntroduce() {
        return goodsIntroduce;
    }

    public void setGoodsIntroduce(String goodsIntroduce) {
        this.goodsIntroduce = goodsIntroduce;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }
}
