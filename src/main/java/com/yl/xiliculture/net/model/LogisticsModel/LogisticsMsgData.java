/*
 * One entry holding two time strings, time and ftime, and a context string; toString prints all
 * three.
 */
package com.yl.xiliculture.net.model.LogisticsModel;

public class LogisticsMsgData {
    public String time;
    public String ftime;
    public String context;

    @Override
    public String toString() {
        return "LogisticsMsgData{" +
                "time='" + time + '\'' +
                ", ftime='" + ftime + '\'' +
                ", context='" + context + '\'' +
                '}';
    }
}
