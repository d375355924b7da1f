package com.yl.xiliculture.mine.list.collection;

import com.yl.xiliculture.sdk.BaseGoods;

/**
 * 用于带上商品介绍和上架状态的用户收藏对象类
 */
public class CollectionGoods extends BaseGoods {

    /**
     * CollectionAdapter compares this with "1" by calling equals on it, so it must not be null.
     */
    private String groundingStatus;
    protected String introduce;
    private int stock;

    public CollectionGoods(String goodsName, double goodsPrice, String goodsUrl, int goodsSales, String goodsId, String groundingStatus, String introduce, int stock) {
        super(goodsName, goodsPrice, goodsUrl, goodsSales, goodsId);
        this.groundingStatus = groundingStatus;
        this.introduce = introduce;
        this.stock = stock;
    }

    public String getGroundingStatus() {
        return groundingStatus;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getStock() {
        return stock;
    }
}
