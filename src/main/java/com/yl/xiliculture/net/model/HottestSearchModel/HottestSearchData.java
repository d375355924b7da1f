/*
 * One search entry made of an int code, a name string and an int count held in sum.
 */
package com.yl.xiliculture.net.model.HottestSearchModel;

import com.yl.xiliculture.net.model.BaseData;

public class HottestSearchData extends BaseData {
    public int xlssBm;
    public String xlssMc;
    public int sum;

    @Override
    public String toString() {
        // Both ints are quoted like strings, so a sum of 12 prints as sum='12'.
        return "HottestSearchData{" +
                "xlssBm='" + xlssBm + '\'' +
                ", xlssMc='" + xlssMc + '\'' +
                ", sum='" + sum + '\'' +
                '}';
    }
}
