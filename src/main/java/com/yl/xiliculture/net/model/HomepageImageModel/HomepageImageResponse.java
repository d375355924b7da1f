/*
 * Response whose data is a list of HomepageImageBean entries rather than a single object.
 */
package com.yl.xiliculture.net.model.HomepageImageModel;

import com.yl.xiliculture.net.model.BaseResponse;

import java.util.List;

public class HomepageImageResponse extends BaseResponse {
    public List<HomepageImageBean> data;
}
