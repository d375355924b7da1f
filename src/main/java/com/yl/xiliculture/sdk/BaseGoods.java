/*
 * Name, price and image address are required by both constructors. Code and type come from the
 * longer constructor or later from the setters.
 */
package com.yl.xiliculture.sdk;

/**
 * 商品列表项的基类：名称、价格、图片地址、商品编码、商品类型（"sp" 礼品 / "lhtc" 礼盒套餐）
 */
public class BaseGoods {

    protected String goodsName;
    protected double goodsPrice;
    protected String goodsUrl;
    protected int goodsCode;
    protected String goodsType;

    /**
     * This constructor leaves goodsCode at 0 and goodsType at null until setGoodsCode and
     * setGoodsType are called.
     */
    public BaseGoods(String goodsName, double goodsPrice, String goodsUrl) {
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.goodsUrl = goodsUrl;
    }

    public BaseGoods(String goodsName, double goodsPrice, String goodsUrl, int goodsCode, String goodsType) {
        // Chaining to the three-argument constructor keeps the shared assignments in one place.
        this(goodsName, goodsPrice, goodsUrl);
        this.goodsCode = goodsCode;
        this.goodsType = goodsType;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public int getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(int goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }
}
