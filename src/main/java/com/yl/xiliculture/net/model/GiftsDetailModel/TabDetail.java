/*
 * One entry of the bqS lists in GiftsDetailData and PackageDetailData, holding an int and a
 * String.
 */
package com.yl.xiliculture.net.model.GiftsDetailModel;

public class TabDetail {
    public int xlbqBm;
    public String xlbqMc;

    @Override
    public String toString() {
        return "TabDetail{" +
                "xlbqBm='" + xlbqBm + '\'' +
                ", xlbqMc='" + xlbqMc + '\'' +
                '}';
    }
}
