/*
 * Holds a string, an int and a link string; ClassifyData keeps a list of these under qiangdian.
 */
package com.yl.xiliculture.net.model.ClassifyModel;

public class CelebrationBean {

    public String xlqdMc;
    public int xlqdBm;
    public String xltbLink;


    /**
     * The int is quoted too, so 5 prints as xlqdBm='5'.
     */
    @Override
    public String toString() {
        return "CelebrationBean{" +
                "xlqdMc='" + xlqdMc + '\'' +
                ", xlqdBm='" + xlqdBm + '\'' +
                ", xltbLink='" + xltbLink + '\'' +
                '}';
    }
}
