package com.yl.xiliculture.net.model.ActionModel;

import com.yl.xiliculture.net.model.BaseResponse;

/**
 * <pre>
 *     desc   : 活动详情
 * </pre>
 */
public class ActionDetailResponse extends BaseResponse {

    //活动信息
    public ActionDetailData data;

}
