/*
 * Adds one string field, messageCode, to the standard BaseResponse fields.
 */
package com.yl.xiliculture.net.model.loginRegisterModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class IdentifyCodeResponse extends BaseResponse {
    public String messageCode;
}
