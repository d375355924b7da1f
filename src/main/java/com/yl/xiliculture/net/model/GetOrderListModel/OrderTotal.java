/*
 * Order list totals with the same zsl and zje fields as OrderDetailTotal, without its other two
 * doubles.
 */
package com.yl.xiliculture.net.model.GetOrderListModel;

public class OrderTotal {
    public int zsl;
    public double zje;

    @Override
    public String toString() {
        return "OrderTotal{" +
                "zsl='" + zsl + '\'' +
                ", zje='" + zje + '\'' +
                '}';
    }
}
