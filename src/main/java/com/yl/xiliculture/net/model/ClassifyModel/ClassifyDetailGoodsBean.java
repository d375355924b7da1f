/*
 * Adds nothing to BaseGoodsBean; it is ClassifyDetailData's list element type.
 */
package com.yl.xiliculture.net.model.ClassifyModel;

import com.yl.xiliculture.net.model.BaseGoodsBean;

public class ClassifyDetailGoodsBean extends BaseGoodsBean {
}
