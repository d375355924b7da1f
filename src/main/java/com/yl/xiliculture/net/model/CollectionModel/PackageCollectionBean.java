/*
 * Field-for-field twin of GiftsCollectionBean with xllhtc-prefixed names for the first five
 * fields; PackageCollectionListData keeps a list of these.
 */
package com.yl.xiliculture.net.model.CollectionModel;

public class PackageCollectionBean {

    public String xllhtctpLj;
    public String xllhtcMc;
    public int xllhtcBm;
    /**
     * Being a double, a value such as 99.9 is held in binary floating point and prints through
     * Double.toString.
     */
    public double xllhtcxsjJe;
    public String xllhtcMs;
    public int xlscBm;
    public String xlsjBz;

    @Override
    public String toString() {
        return "PackageCollectionBean{" +
                "xllhtctpLj='" + xllhtctpLj + '\'' +
                ", xllhtcMc='" + xllhtcMc + '\'' +
                ", xllhtcBm='" + xllhtcBm + '\'' +
                ", xllhtcxsjJe='" + xllhtcxsjJe + '\'' +
                ", xllhtcMs='" + xllhtcMs + '\'' +
                ", xlscBm='" + xlscBm + '\'' +
                ", xlsjBz='" + xlsjBz + '\'' +
                '}';
    }
}
