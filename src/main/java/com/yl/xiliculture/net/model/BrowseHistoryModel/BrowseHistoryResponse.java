/*
 * Adds a list of BrowseHistoryData to BaseResponse and defines no toString.
 */
package com.yl.xiliculture.net.model.BrowseHistoryModel;

import com.yl.xiliculture.net.model.BaseResponse;

import java.util.List;

public class BrowseHistoryResponse extends BaseResponse{
     public List<BrowseHistoryData> data;
}
