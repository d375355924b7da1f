/*
 * Extends BaseData with an int yluseBm and four string fields. toString prints yluseBm unquoted
 * and each string in single quotes, so a fresh instance renders as UserInfo{yluseBm=0,
 * yluseMc='null', ...}.
 */
package com.yl.xiliculture.net.model.loginRegisterModel;

import com.yl.xiliculture.net.model.BaseData;

public class UserInfo extends BaseData {
    public int yluseBm;
    public String yluseMc;
    public String yluseTplj;
    public String yluseSj;
    public String yluseZh;

    @Override
    public String toString() {
        return "UserInfo{" +
                "yluseBm=" + yluseBm +
                ", yluseMc='" + yluseMc + '\'' +
                ", yluseTplj='" + yluseTplj + '\'' +
                ", yluseSj='" + yluseSj + '\'' +
                ", yluseZh='" + yluseZh + '\'' +
                '}';
    }
}
