/*
 * Immutable holder for one logistics entry: date, time, message and status, all set by the
 * constructor and read through getters.
 */
package com.yl.xiliculture.mine.list.logistic;

/**
 * 物流信息条目：日期、时间、物流描述和物流状态
 */
public class LogisticMessage {
    private String date;
    private String time;
    private String message;
    private String status;

    public LogisticMessage(String date, String time, String message, String status) {
        this.date = date;
        this.time = time;
        this.message = message;
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
