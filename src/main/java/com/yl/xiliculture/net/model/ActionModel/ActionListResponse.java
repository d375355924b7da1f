/*
 * Adds the activity list data to the shared code and msg fields.
 */
package com.yl.xiliculture.net.model.ActionModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class ActionListResponse extends BaseResponse {

    //活动列表
    public ActionListData data;

}
