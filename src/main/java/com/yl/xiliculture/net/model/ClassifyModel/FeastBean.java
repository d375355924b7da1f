/*
 * Same shape as SolarTermBean and CelebrationBean, a string, an int and a link string, and
 * ClassifyData lists these under jieri.
 */
package com.yl.xiliculture.net.model.ClassifyModel;

public class FeastBean {

    public String xljrMc;
    public int xljrBm;
    public String xltbLink;

    @Override
    public String toString() {
        return "FeastBean{" +
                "xljrMc='" + xljrMc + '\'' +
                ", xljrBm='" + xljrBm + '\'' +
                ", xltbLink='" + xltbLink + '\'' +
                '}';
    }
}
