/*
 * Holds the user values yluseBm, yluseTplj and yluseMc in private fields that only the two
 * constructors set.
 */
package com.yl.xiliculture.net.model.MineDataModel;

public class UpdateUserDataBean {

    private int yluseBm;//用户编码
    private String yluseTplj;//图片路径
    private String yluseMc;//昵称

    /**
     * Takes yluseMc first, ahead of yluseBm and yluseTplj.
     */
    public UpdateUserDataBean(String yluseMc, int yluseBm, String yluseTplj) {
        this.yluseMc = yluseMc;
        this.yluseBm = yluseBm;
        this.yluseTplj = yluseTplj;
    }

    /**
     * Leaves yluseMc null, so only yluseBm and yluseTplj are set.
     */
    public UpdateUserDataBean(int yluseBm, String yluseTplj) {
        this.yluseBm = yluseBm;
        this.yluseTplj = yluseTplj;
    }
}
