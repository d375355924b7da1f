/*
 * Response whose data is a single AddressData record rather than a list.
 */
package com.yl.xiliculture.net.model.ManageAddressModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class QueryDefaultAddressResponse extends BaseResponse {
    public AddressData data;
}
