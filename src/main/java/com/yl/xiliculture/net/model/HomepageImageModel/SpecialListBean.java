/*
 * Goods entry for the special list that adds nothing to BaseGoodsBean.
 */
package com.yl.xiliculture.net.model.HomepageImageModel;

import com.yl.xiliculture.net.model.BaseGoodsBean;

public class SpecialListBean extends BaseGoodsBean {

}
