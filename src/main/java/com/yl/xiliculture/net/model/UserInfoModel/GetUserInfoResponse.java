/*
 * A BaseResponse whose data field holds a UserInfo, the same type LoginResponse uses.
 */
package com.yl.xiliculture.net.model.UserInfoModel;

import com.yl.xiliculture.net.model.BaseResponse;
import com.yl.xiliculture.net.model.loginRegisterModel.UserInfo;

public class GetUserInfoResponse extends BaseResponse {
    public UserInfo data;
}
