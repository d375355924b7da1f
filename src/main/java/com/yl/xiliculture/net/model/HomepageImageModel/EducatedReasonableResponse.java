/*
 * Response type that adds one string payload, held in data, to BaseResponse.
 */
package com.yl.xiliculture.net.model.HomepageImageModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class EducatedReasonableResponse extends BaseResponse {
    public String data;
}
