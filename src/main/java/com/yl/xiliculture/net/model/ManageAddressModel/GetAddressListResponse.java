/*
 * Response whose data is a list of AddressData records.
 */
package com.yl.xiliculture.net.model.ManageAddressModel;

import com.yl.xiliculture.net.model.BaseResponse;

import java.util.List;

public class GetAddressListResponse extends BaseResponse {
    public List<AddressData> data;
}
