package com.yl.xiliculture.net.model.CollectionModel;

import com.yl.xiliculture.net.model.BaseResponse;

/**
 * Adds one PackageCollectionListData to BaseResponse and defines no toString.
 */
public class PackageCollectionListResponse extends BaseResponse {
    public PackageCollectionListData data;
}
