/*
 * Goods entry for the hottest list that adds nothing to BaseGoodsBean.
 */
package com.yl.xiliculture.net.model.HottestModel;

import com.yl.xiliculture.net.model.BaseGoodsBean;

public class HottestListBean extends BaseGoodsBean {

}
