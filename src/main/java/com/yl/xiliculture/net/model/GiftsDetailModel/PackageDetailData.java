/*
 * Detail payload with the same shape as GiftsDetailData: eight scalar fields, then bqS and sptpS
 * lists, under xllhtc-prefixed names where they differ.
 */
package com.yl.xiliculture.net.model.GiftsDetailModel;

import com.yl.xiliculture.net.model.BaseData;

import java.util.List;

public class PackageDetailData extends BaseData {
    public String xllhtctpLj;
    public String xllhtcMc;
    public int xllhtcBm;
    /**
     * Kept as a String, like xldqKc in GiftsDetailData.
     */
    public String xllhtcKc;
    /**
     * Stored as a double, so amounts carry binary rounding; 0.1 plus 0.2 would give
     * 0.30000000000000004.
     */
    public double xllhtcxsjJe;
    public String xllhtcMs;
    public String xlscOrNot;
    public int xlscBm;
    public List<TabDetail> bqS;
    public List<PictureDetail> sptpS;

    /**
     * Null lists print as 'null'.
     */
    @Override
    public String toString() {
        return "PackageDetailData{" +
                "xllhtctpLj='" + xllhtctpLj + '\'' +
                ", xllhtcMc='" + xllhtcMc + '\'' +
                ", xllhtcBm='" + xllhtcBm + '\'' +
                ", xllhtcKc='" + xllhtcKc + '\'' +
                ", xllhtcxsjJe='" + xllhtcxsjJe + '\'' +
                ", xllhtcMs='" + xllhtcMs + '\'' +
                ", xlscOrNot='" + xlscOrNot + '\'' +
                ", xlscBm='" + xlscBm + '\'' +
                ", bqS='" + bqS + '\'' +
                ", sptpS='" + sptpS + '\'' +
                '}';
    }
}
