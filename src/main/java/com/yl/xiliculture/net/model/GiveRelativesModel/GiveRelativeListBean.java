/*
 * Adds no members; every field and method comes from BaseGoodsBean.
 */
package com.yl.xiliculture.net.model.GiveRelativesModel;

import com.yl.xiliculture.net.model.BaseGoodsBean;

public class GiveRelativeListBean extends BaseGoodsBean {
}
