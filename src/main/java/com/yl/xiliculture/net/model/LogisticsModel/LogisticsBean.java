/*
 * Pairs an int yluseBm with a string xlddBm; both are set once in the constructor, and the class
 * declares no accessors.
 */
package com.yl.xiliculture.net.model.LogisticsModel;

public class LogisticsBean {

    private int yluseBm;
    private String xlddBm;

    public LogisticsBean(int yluseBm, String xlddBm) {
        this.yluseBm = yluseBm;
        this.xlddBm = xlddBm;
    }
}
