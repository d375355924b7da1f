/*
 * Holds one search-result product: name, price and image URL go to the BaseGoods constructor,
 * while the code, type and description text are kept here and returned by the overridden code and
 * type accessors and by getIntroduce.
 */
package com.yl.xiliculture.home.list.search;

import com.yl.xiliculture.sdk.BaseGoods;

public class GoodsItem extends BaseGoods {
    private int code;
    private String type;
    private String introduce;


    public GoodsItem(String goodsName, double goodsPrice, String goodsUrl,
                     int code, String type, String introduce) {
        super(goodsName, goodsPrice, goodsUrl);
        this.code = code;
        this.type = type;
        this.introduce = introduce;
    }

    @Override
    public int getGoodsCode() {
        return code;
    }

    @Override
    public void setGoodsCode(int code) {
        this.code = code;
    }

    @Override
    public String getGoodsType() {
        return type;
    }

    @Override
    public void setGoodsType(String type) {
        this.type = type;
    }

    /**
     * Has no setter, so the description can be set only through the constructor.
     */
    public String getIntroduce() {
        return introduce;
    }
}
