/*
 * Response whose data is a list of HottestSearchData entries rather than a single object.
 */
package com.yl.xiliculture.net.model.HottestSearchModel;

import com.yl.xiliculture.net.model.BaseResponse;

import java.util.List;

public class HottestSearchResponse extends BaseResponse {
    public List<HottestSearchData> data;
}
