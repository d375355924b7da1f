/*
 * Holds one homepage image entry as four public fields on top of BaseData, with a toString that
 * prints every field.
 */
package com.yl.xiliculture.net.model.HomepageImageModel;

import com.yl.xiliculture.net.model.BaseData;

public class HomepageImageBean extends BaseData {
    public String ylgdtpLj;
    public String ylgdtpLink;
    public int xlztBm;
    public String ylgdtpLb;

    @Override
    public String toString() {
        // Every value is wrapped in quotes, including the int xlztBm, so an xlztBm of 3 prints as
        // xlztBm='3'.
        return "HomepageImageBean{" +
                "ylgdtpLj='" + ylgdtpLj + '\'' +
                ", ylgdtpLink='" + ylgdtpLink + '\'' +
                ", xlztBm='" + xlztBm + '\'' +
                ", ylgdtpLb='" + ylgdtpLb + '\'' +
                '}';
    }
}
