/*
 * Gifts detail reply: BaseResponse plus a GiftsDetailData in data.
 */
package com.yl.xiliculture.net.model.GiftsDetailModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class GiftsDetailResponse extends BaseResponse {
    public GiftsDetailData data;
}
