/*
 * Response type whose data is a single string.
 */
package com.yl.xiliculture.net.model.MineDataModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class UploadImageResponse extends BaseResponse {
    public String data;
}
