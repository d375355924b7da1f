/*
 * Holds a string, an int and another string with no logic; ClassifyGiveResponse carries a list of
 * them.
 */
package com.yl.xiliculture.net.model.ClassifyModel;

public class ClassifyGiveBean {

    public String xldxMc;
    public int xldxBm;
    public String xldxMs;


    /**
     * Prints xldxBm first even though it is declared second.
     */
    @Override
    public String toString() {
        return "ClassifyGiveBean{" +
                "xldxBm='" + xldxBm + '\'' +
                ", xldxMc='" + xldxMc + '\'' +
                ", xldxMs='" + xldxMs + '\'' +
                '}';
    }
}
