/*
 * Nests a LogisticsMsg under wuliuMsg together with the string xlwlgsMc.
 */
package com.yl.xiliculture.net.model.LogisticsModel;

import com.yl.xiliculture.net.model.BaseData;

public class LogisticsData extends BaseData {
    public LogisticsMsg wuliuMsg;
    public String xlwlgsMc;

    @Override
    public String toString() {
        // wuliuMsg is printed through LogisticsMsg.toString, so the whole nested record appears
        // inside the quotes.
        return "LogisticsData{" +
                "wuliuMsg='" + wuliuMsg + '\'' +
                ", xlwlgsMc='" + xlwlgsMc + '\'' +
                '}';
    }
}
