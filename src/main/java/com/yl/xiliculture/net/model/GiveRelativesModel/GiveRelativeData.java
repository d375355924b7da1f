/*
 * List payload shaped like GetCartListData, an Other plus an entry list, but holding
 * GiveRelativeListBean entries.
 */
package com.yl.xiliculture.net.model.GiveRelativesModel;

import com.yl.xiliculture.net.model.BaseData;
import com.yl.xiliculture.net.model.Other;

import java.util.List;

public class GiveRelativeData extends BaseData {
    public List<GiveRelativeListBean> list;
    public Other other;

    @Override
    public String toString() {
        return "GiveRelativeData{" +
                "other='" + other + '\'' +
                ", list='" + list + '\'' +
                '}';
    }
}
