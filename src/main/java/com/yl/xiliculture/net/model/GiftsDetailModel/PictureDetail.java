/*
 * One picture entry of the sptpS lists in GiftsDetailData and PackageDetailData, holding an int
 * and a String.
 */
package com.yl.xiliculture.net.model.GiftsDetailModel;

public class PictureDetail {
    public int xlgdtpBm;
    public String xlgdtpLj;

    @Override
    public String toString() {
        return "PictureDetail{" +
                "xlgdtpBm='" + xlgdtpBm + '\'' +
                ", xlgdtpLj='" + xlgdtpLj + '\'' +
                '}';
    }
}
