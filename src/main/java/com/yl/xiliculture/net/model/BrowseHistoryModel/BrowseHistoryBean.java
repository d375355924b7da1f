/*
 * Subtype of BaseGoodsBean that adds nothing; it is the element type of BrowseHistoryData's list.
 */
package com.yl.xiliculture.net.model.BrowseHistoryModel;

import com.yl.xiliculture.net.model.BaseGoodsBean;

public class BrowseHistoryBean extends BaseGoodsBean {

}
