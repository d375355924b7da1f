/*
 * Holds the strings nu and state plus a list of LogisticsMsgData entries.
 */
package com.yl.xiliculture.net.model.LogisticsModel;

import java.util.List;

public class LogisticsMsg {
    public String nu;
    public String state;
    public List<LogisticsMsgData> data;

    @Override
    public String toString() {
        // The list prints through List.toString, which calls LogisticsMsgData.toString on each
        // entry in turn.
        return "LogisticsMsg{" +
                "nu='" + nu + '\'' +
                ", state='" + state + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
