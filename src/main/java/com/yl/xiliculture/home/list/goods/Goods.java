/*
 * Adds no fields or behaviour of its own, and passes all five constructor values to BaseGoods as
 * given.
 */
package com.yl.xiliculture.home.list.goods;

import com.yl.xiliculture.sdk.BaseGoods;

/**
 * 功能: Goods类的基本数据
 */
public class Goods extends BaseGoods {

    public Goods(String goodsName, double goodsPrice, String goodsUrl, int goodsCode, String goodsType) {
        super(goodsName, goodsPrice, goodsUrl, goodsCode, goodsType);
    }
}
