/*
 * Response whose data carries a single LogisticsData record.
 */
package com.yl.xiliculture.net.model.LogisticsModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class LogisticsResponse extends BaseResponse {
    public LogisticsData data;
}
