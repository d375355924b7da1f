/*
 * Reply that wraps a GiveRelativeData payload in its data field.
 */
package com.yl.xiliculture.net.model.GiveRelativesModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class GiveRelativeResponse extends BaseResponse {
    public GiveRelativeData data;
}
