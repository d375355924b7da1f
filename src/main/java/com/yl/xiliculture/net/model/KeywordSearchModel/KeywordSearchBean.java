/*
 * One keyword search hit with an int id, an image path, a name, a double amount and a description;
 * unlike the other entries here, it extends no base type.
 */
package com.yl.xiliculture.net.model.KeywordSearchModel;

public class KeywordSearchBean {
    public int xlspBm;
    public String xlsptpLj;
    public String xlspMc;
    public double xlxsjJe;
    public String xlspMs;

    @Override
    public String toString() {
        // The double xlxsjJe prints in Java's double form inside quotes, so 9.9 gives
        // xlxsjJe='9.9' and 10 gives xlxsjJe='10.0'.
        return "KeywordSearchBean{" +
                "xlspBm='" + xlspBm + '\'' +
                ", xlsptpLj='" + xlsptpLj + '\'' +
                ", xlspMc='" + xlspMc + '\'' +
                ", xlxsjJe='" + xlxsjJe + '\'' +
                ", xlspMs='" + xlspMs + '\'' +
                '}';
    }
}
