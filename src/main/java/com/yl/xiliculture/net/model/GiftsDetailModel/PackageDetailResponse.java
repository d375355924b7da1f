/*
 * Package detail reply: BaseResponse plus a PackageDetailData in data.
 */
package com.yl.xiliculture.net.model.GiftsDetailModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class PackageDetailResponse extends BaseResponse {
    public PackageDetailData data;
}
