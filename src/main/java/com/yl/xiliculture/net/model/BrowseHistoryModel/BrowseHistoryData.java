/*
 * Pairs a list of BrowseHistoryBean items with one string field on top of BaseData;
 * BrowseHistoryResponse holds a list of these.
 */
package com.yl.xiliculture.net.model.BrowseHistoryModel;

import com.yl.xiliculture.net.model.BaseData;

import java.util.List;

public class BrowseHistoryData extends BaseData {

    public List<BrowseHistoryBean> sptcmapS;
    public String xlckspCjsj;

    /**
     * The list prints through its elements' toString, all inside one pair of quotes.
     */
    @Override
    public String toString() {
        return "BrowseHistoryData{" +
                "sptcmapS='" + sptcmapS + '\'' +
                ", xlckspCjsj='" + xlckspCjsj + '\'' +
                '}';
    }
}
