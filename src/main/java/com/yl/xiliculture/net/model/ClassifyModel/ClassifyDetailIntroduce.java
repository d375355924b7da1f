/*
 * Holds nine independent string fields in three groups of three, one group per prefix xljr, xljq
 * and xlqd, the same prefixes FeastBean, SolarTermBean and CelebrationBean use for their fields.
 */
package com.yl.xiliculture.net.model.ClassifyModel;

public class ClassifyDetailIntroduce {

    public String xljrBttplj;
    public String xljrMs;
    public String xljrTplj;
    public String xljqBttplj;
    public String xljqMs;
    public String xljqTplj;
    public String xlqdBttplj;
    public String xlqdMs;
    public String xlqdTplj;

    /**
     * Fields start as null when not assigned, and all nine are printed regardless, each inside
     * quotes.
     */
    @Override
    public String toString() {
        return "ClassifyDetailIntroduce{" +
                "xljrBttplj='" + xljrBttplj + '\'' +
                ", xljrMs='" + xljrMs + '\'' +
                ", xljrTplj='" + xljrTplj + '\'' +
                ", xljqBttplj='" + xljqBttplj + '\'' +
                ", xljqMs='" + xljqMs + '\'' +
                ", xljqTplj='" + xljqTplj + '\'' +
                ", xlqdBttplj='" + xlqdBttplj + '\'' +
                ", xlqdMs='" + xlqdMs + '\'' +
                ", xlqdTplj='" + xlqdTplj + '\'' +
                '}';
    }
}
