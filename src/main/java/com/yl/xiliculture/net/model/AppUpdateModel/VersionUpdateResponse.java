/*
 * Extends BaseResponse with two strings and a nested UpdateInfo; toString embeds the nested
 * object's own toString output.
 */
package com.yl.xiliculture.net.model.AppUpdateModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class VersionUpdateResponse extends BaseResponse {

    public String sys;
    public String version;
    public UpdateInfo update;

    /**
     * A null update prints as 'null', since string concatenation converts null instead of failing.
     */
    @Override
    public String toString() {
        return "VersionUpdateResponse{" +
                "sys='" + sys + '\'' +
                ", version='" + version + '\'' +
                ", update='" + update + '\'' +
                '}';
    }
}
