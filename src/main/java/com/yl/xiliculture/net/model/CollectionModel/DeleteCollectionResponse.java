package com.yl.xiliculture.net.model.CollectionModel;

import com.yl.xiliculture.net.model.BaseResponse;

/**
 * Carries only what BaseResponse defines and declares no members itself.
 */
public class DeleteCollectionResponse extends BaseResponse {

}
