package com.yl.xiliculture.net.model.AllGiftsPackageModel;

import com.yl.xiliculture.net.model.BaseResponse;

/**
 * <pre>
 *     desc   : 所有捐赠品包列表
 * </pre>
 */
public class AllPackageListResponse extends BaseResponse {

    //捐赠品礼包信息
    public AllPackageListData data;

}
