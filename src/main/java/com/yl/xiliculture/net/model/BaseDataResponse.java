package com.yl.xiliculture.net.model;

/**
 * <pre>
 *     desc   : BaseDataResponse
 * </pre>
 */
public class BaseDataResponse extends BaseResponse {

    /**
     * Other responses extend BaseResponse directly and declare their own typed data field.
     */
    public BaseData data;

}
