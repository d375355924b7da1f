package com.yl.xiliculture.net.model.AddWishModel;

import com.yl.xiliculture.net.model.BaseResponse;

/**
 * <pre>
 *     desc   : 添加心愿信息
 * </pre>
 */
public class AddWishResponse extends BaseResponse {

}
