/*
 * Adds a single ClassifyDetailData to BaseResponse and overrides nothing.
 */
package com.yl.xiliculture.net.model.ClassifyModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class ClassifyDetailResponse extends BaseResponse {
    public ClassifyDetailData data;
}
