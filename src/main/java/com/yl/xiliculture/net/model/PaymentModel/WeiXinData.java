/*
 * Holds six public string fields, appid through sign, that reach the app as the data of a
 * WeiXinResponse. toString prints every field as name='value' in declaration order, and an unset
 * field shows as 'null'. For example, an empty instance gives WeiXinData{appid='null', ...}.
 */
package com.yl.xiliculture.net.model.PaymentModel;

import com.yl.xiliculture.net.model.BaseData;

public class WeiXinData extends BaseData {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;

    @Override
    public String toString() {
        return "WeiXinData{" +
                "appid='" + appid + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
