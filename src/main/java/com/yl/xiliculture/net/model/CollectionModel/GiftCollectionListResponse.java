package com.yl.xiliculture.net.model.CollectionModel;

import com.yl.xiliculture.net.model.BaseResponse;

/**
 * Adds one GiftCollectionListData to BaseResponse and overrides nothing.
 */
public class GiftCollectionListResponse extends BaseResponse {
    public GiftCollectionListData data;
}
