/*
 * Extends BaseGoods with the time string of a browse. HistoryAdapter compares this string between
 * neighbouring entries to place time headers.
 */
package com.yl.xiliculture.mine.list.history;

import com.yl.xiliculture.sdk.BaseGoods;

/**
 * 用于带上浏览历史时间的用户浏览过的商品对象类
 */
public class HistoryGoods extends BaseGoods {

    private String historyTime;

    public HistoryGoods(String goodsName, double goodsPrice, String goodsUrl, int goodsCode, String goodsType, String historyTime) {
        super(goodsName, goodsPrice, goodsUrl, goodsCode, goodsType);
        this.historyTime = historyTime;
    }

    public String getHistoryTime() {
        return historyTime;
    }

    @Override
    public String toString() {
        // Prints only time, name and price, with the price quoted like the strings. goodsName and
        // goodsPrice are read straight from BaseGoods fields visible to this subclass.
        return "HistoryGoodsBean{"
                + "historyTime='" + historyTime + '\''
                + ", goodsName='" + goodsName + '\''
                + ", goodsPrice='" + goodsPrice + '\''
                + '}';
    }
}
