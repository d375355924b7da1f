/*
 * Response whose data carries the keyword search page and its Other value.
 */
package com.yl.xiliculture.net.model.KeywordSearchModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class KeywordSearchResponse extends BaseResponse {
    public KeywordSearchData data;
}
