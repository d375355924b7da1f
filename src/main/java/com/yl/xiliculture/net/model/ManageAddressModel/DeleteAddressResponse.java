/*
 * Adds no fields to BaseResponse, so only the base response content is available.
 */
package com.yl.xiliculture.net.model.ManageAddressModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class DeleteAddressResponse extends BaseResponse {
}
