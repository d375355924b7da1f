/*
 * Holder for a trade message's status, time, order name and order number; the class only reads the
 * fields and never assigns them.
 */
package com.yl.xiliculture.mine.list.trademessage;

/**
 * 交易消息条目：订单状态、时间、订单名称和订单号
 */
public class TradeMessageItem {
    private String status;
    private String time;
    private String orderName;
    private String orderNo;

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
