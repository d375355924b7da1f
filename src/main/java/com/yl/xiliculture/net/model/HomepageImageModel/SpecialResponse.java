/*
 * Response whose data carries the special list page together with its Other value.
 */
package com.yl.xiliculture.net.model.HomepageImageModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class SpecialResponse extends BaseResponse {
    public SpecialListData data;
}
