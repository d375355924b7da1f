/*
 * Response whose data carries the hottest list page and its Other value.
 */
package com.yl.xiliculture.net.model.HottestModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class HottestListResponse extends BaseResponse {
    public HottestListData data;
}
