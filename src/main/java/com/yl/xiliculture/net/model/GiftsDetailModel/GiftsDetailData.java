/*
 * Detail payload of eight scalar fields plus bqS and sptpS lists, structured like
 * PackageDetailData with different field names.
 */
package com.yl.xiliculture.net.model.GiftsDetailModel;

import com.yl.xiliculture.net.model.BaseData;

import java.util.List;

public class GiftsDetailData extends BaseData {
    public String xlsptpLj;
    public String xlspMc;
    public int xlspBm;
    public double xlxsjJe;
    /**
     * Stored as a String here, while GetCartGiftBean keeps xldqKc as an int.
     */
    public String xldqKc;
    public String xlspMs;
    public String xlscOrNot;
    public int xlscBm;
    public List<TabDetail> bqS;
    public List<PictureDetail> sptpS;

    /**
     * The bqS and sptpS lists print each element through the TabDetail and PictureDetail toString.
     */
    @Override
    public String toString() {
        return "GiftsDetailData{" +
                "xlsptpLj='" + xlsptpLj + '\'' +
                ", xlspMc='" + xlspMc + '\'' +
                ", xlspBm='" + xlspBm + '\'' +
                ", xlxsjJe='" + xlxsjJe + '\'' +
                ", xldqKc='" + xldqKc + '\'' +
                ", xlspMs='" + xlspMs + '\'' +
                ", xlscOrNot='" + xlscOrNot + '\'' +
                ", xlscBm='" + xlscBm + '\'' +
                ", bqS='" + bqS + '\'' +
                ", sptpS='" + sptpS + '\'' +
                '}';
    }
}
