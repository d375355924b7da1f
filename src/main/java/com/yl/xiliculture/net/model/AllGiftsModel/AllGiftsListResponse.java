package com.yl.xiliculture.net.model.AllGiftsModel;

import com.yl.xiliculture.net.model.BaseResponse;

/**
 * <pre>
 *     desc   : 所有捐赠品列表
 * </pre>
 */
public class AllGiftsListResponse extends BaseResponse {

    //捐赠品信息
    public AllGiftsListData data;

}
