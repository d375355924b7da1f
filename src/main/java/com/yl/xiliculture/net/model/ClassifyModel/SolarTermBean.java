/*
 * Mirrors FeastBean with xljq-prefixed fields, and ClassifyData keeps a list of these under jieqi.
 */
package com.yl.xiliculture.net.model.ClassifyModel;

public class SolarTermBean {

    public String xljqMc;
    public int xljqBm;
    public String xltbLink;

    /**
     * Null strings print as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "SolarTermBean{" +
                "xljqMc='" + xljqMc + '\'' +
                ", xljqBm='" + xljqBm + '\'' +
                ", xltbLink='" + xltbLink + '\'' +
                '}';
    }
}
