/*
 * Adds no members; all its content comes from BaseResponse.
 */
package com.yl.xiliculture.net.model.AlterPasswordModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class AlterPasswordResponse extends BaseResponse {

}
