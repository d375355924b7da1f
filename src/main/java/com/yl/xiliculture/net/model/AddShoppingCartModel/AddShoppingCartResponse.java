package com.yl.xiliculture.net.model.AddShoppingCartModel;

import com.yl.xiliculture.net.model.BaseResponse;

/**
 * <pre>
 *     desc   : 添加购物车信息
 * </pre>
 */
public class AddShoppingCartResponse extends BaseResponse {

}
