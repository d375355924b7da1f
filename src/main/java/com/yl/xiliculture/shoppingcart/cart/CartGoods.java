/*
 * A cart line item in which selected and number are the only values that can change after
 * construction, through their setters. cartId, goodsCode, price, maxNumber and the text fields
 * stay as constructed.
 */
package com.yl.xiliculture.shoppingcart.cart;

import java.io.Serializable;

/**
 * 购物车商品项：随 Bundle 传给确认订单页面，故可序列化。
 */
public class CartGoods implements Serializable {
    private boolean selected;//是否选中
    private int cartId;//购物车编码
    private int goodsCode;//商品编码
    private int number;//数量
    private String imageUrl;
    private String title;
    private String introduce;
    private String goodsType;//"sp" 礼品 / "lhtc" 礼包
    private double price;
    private int maxNumber;//库存

    public CartGoods(boolean selected, int cartId, int goodsCode, int number, String imageUrl, String title,
                     String introduce, String goodsType, double price, int maxNumber) {
        this.selected = selected;
        this.cartId = cartId;
        this.goodsCode = goodsCode;
        this.number = number;
        this.imageUrl = imageUrl;
        this.title = title;
        this.introduce = introduce;
        this.goodsType = goodsType;
        this.price = price;
        this.maxNumber = maxNumber;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Toggling selection changes this object for every holder of the same reference.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCartId() {
        return cartId;
    }

    public int getGoodsCode() {
        return goodsCode;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Stores the value as given. Keeping it within the stock limit maxNumber is left to the
     * caller.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public double getPrice() {
        return price;
    }

    public int getMaxNumber() {
        return maxNumber;
    }
}
