/*
 * Totals held in GetOrderDetailResponse.heji: one int and three doubles.
 */
package com.yl.xiliculture.net.model.GetOrderDetailModel;

/**
 * 合计信息
 */
public class OrderDetailTotal {
    public int zsl;
    /**
     * Doubles print via Double.toString, so 10.0 rather than 10, and 1.0E7 for ten million.
     */
    public double zje;
    public double xlYunfei;
    public double yfje;

    @Override
    public String toString() {
        return "OrderDetailTotal{" +
                "zsl='" + zsl + '\'' +
                ", zje='" + zje + '\'' +
                ", xlYunfei='" + xlYunfei + '\'' +
                ", yfje='" + yfje + '\'' +
                '}';
    }
}
