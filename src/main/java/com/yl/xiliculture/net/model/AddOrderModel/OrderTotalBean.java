/*
 * Order totals: total item count as an int and total amount as a double.
 */
package com.yl.xiliculture.net.model.AddOrderModel;

/**
 * <pre>
 *     desc   : 订单合计信息
 * </pre>
 */
public class OrderTotalBean {

    //合计总数量
    public int zsl;

    //总金额
    public double zje;

    @Override
    public String toString() {
        // Doubles use Java's default formatting, so 12.5 shows as '12.5' and 10 as '10.0'.
        return "OrderTotalBean{" +
                "zsl='" + zsl + '\'' +
                ", zje='" + zje + '\'' +
                '}';
    }

}
