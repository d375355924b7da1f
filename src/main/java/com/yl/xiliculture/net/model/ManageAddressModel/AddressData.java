/*
 * Holds one address record: the int xldzBm, the string code xlqxedBm, three name strings, the
 * contact and address strings that AddAddressBean also carries, and the int xlpxhXh.
 */
package com.yl.xiliculture.net.model.ManageAddressModel;

import com.yl.xiliculture.net.model.BaseData;

public class AddressData extends BaseData {
    public int xldzBm;
    public String xlqxedBm;
    public String xlsfMc;
    public String xlcsMc;
    public String xlqxMc;
    public String xlshPer;
    public String xlshTel;
    public String xltxedDz;
    public int xlpxhXh;

    @Override
    public String toString() {
        // Ints are quoted like strings, so an xldzBm of 7 prints as xldzBm='7', and a null string
        // field prints as 'null'.
        return "AddressData{" +
                "xldzBm='" + xldzBm + '\'' +
                ", xlqxedBm='" + xlqxedBm + '\'' +
                ", xlsfMc='" + xlsfMc + '\'' +
                ", xlcsMc='" + xlcsMc + '\'' +
                ", xlqxMc='" + xlqxMc + '\'' +
                ", xlshPer='" + xlshPer + '\'' +
                ", xlshTel='" + xlshTel + '\'' +
                ", xltxedDz='" + xltxedDz + '\'' +
                ", xlpxhXh='" + xlpxhXh + '\'' +
                '}';
    }
}
