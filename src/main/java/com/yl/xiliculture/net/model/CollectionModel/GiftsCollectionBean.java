/*
 * Plain holder of seven public fields, four strings, two ints and a double, listed by
 * GiftCollectionListData; it has the same layout as PackageCollectionBean under different field
 * names.
 */
package com.yl.xiliculture.net.model.CollectionModel;

public class GiftsCollectionBean {

    public String xlsptpLj;
    public String xlspMc;
    public int xlspBm;
    /**
     * Stored as a double, so it prints in Java's double format, for example 12.0 rather than 12.
     */
    public double xlxsjJe;
    public String xlspMs;
    public int xlscBm;
    public String xlsjBz;

    @Override
    public String toString() {
        return "GiftsCollectionBean{" +
                "xlsptpLj='" + xlsptpLj + '\'' +
                ", xlspMc='" + xlspMc + '\'' +
                ", xlspBm='" + xlspBm + '\'' +
                ", xlxsjJe='" + xlxsjJe + '\'' +
                ", xlspMs='" + xlspMs + '\'' +
                ", xlscBm='" + xlscBm + '\'' +
                ", xlsjBz='" + xlsjBz + '\'' +
                '}';
    }
}
