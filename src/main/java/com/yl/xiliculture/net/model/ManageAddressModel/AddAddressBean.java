/*
 * Carries the seven values of an address request in private fields that only the constructors set;
 * the class declares no accessors.
 */
package com.yl.xiliculture.net.model.ManageAddressModel;

public class AddAddressBean {

    private int xldzBm;
    private String xlshPer;
    private String xlshTel;
    private String xltxedDz;
    private String xlqxedBm;
    private int yluseCjrbm;
    private int xlpxhXh;

    /**
     * Full form that also takes xldzBm, with the parameters in the same order as the fields.
     */
    public AddAddressBean(int xldzBm, String xlshPer, String xlshTel, String xltxedDz, String xlqxedBm, int yluseCjrbm, int xlpxhXh) {
        this.xldzBm = xldzBm;
        this.xlshPer = xlshPer;
        this.xlshTel = xlshTel;
        this.xltxedDz = xltxedDz;
        this.xlqxedBm = xlqxedBm;
        this.yluseCjrbm = yluseCjrbm;
        this.xlpxhXh = xlpxhXh;
    }

    /**
     * Omits xldzBm, which then keeps its int default of 0; the other six values are set exactly as
     * in the full constructor.
     */
    public AddAddressBean(String xlshPer, String xlshTel, String xltxedDz, String xlqxedBm, int yluseCjrbm, int xlpxhXh) {
        this.xlshPer = xlshPer;
        this.xlshTel = xlshTel;
        this.xltxedDz = xltxedDz;
        this.xlqxedBm = xlqxedBm;
        this.yluseCjrbm = yluseCjrbm;
        this.xlpxhXh = xlpxhXh;
    }
}
