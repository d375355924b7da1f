/*
 * Adds no fields to BaseResponse, so only the base response content is available.
 */
package com.yl.xiliculture.net.model.MineDataModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class UpdateUserDataResponse extends BaseResponse {
}
