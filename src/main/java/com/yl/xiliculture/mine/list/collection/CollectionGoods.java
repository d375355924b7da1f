/*
 * Extends BaseGoods with a listing status string, an introduction text and a collection code. All
 * three are set once in the constructor and read through getters.
 */
package com.yl.xiliculture.mine.list.collection;

import com.yl.xiliculture.sdk.BaseGoods;

/**
 * 用于带上商品介绍和上架状态的用户收藏对象类
 */
public class CollectionGoods extends BaseGoods {

    /**
     * CollectionAdapter compares this with "1" to choose the listed label.
     */
    private String groundingStatus;
    protected String introduce;
    /**
     * Kept apart from the goodsCode given to BaseGoods.
     */
    private int collectionCode;

    public CollectionGoods(String goodsName, double goodsPrice, String goodsUrl, int goodsCode, String goodsType, String groundingStatus, String introduce, int collectionCode) {
        super(goodsName, goodsPrice, goodsUrl, goodsCode, goodsType);
        this.groundingStatus = groundingStatus;
        this.introduce = introduce;
        this.collectionCode = collectionCode;
    }

    public String getGroundingStatus() {
        return groundingStatus;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getCollectionCode() {
        return collectionCode;
    }
}
