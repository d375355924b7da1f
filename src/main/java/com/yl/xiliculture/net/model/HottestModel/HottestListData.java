/*
 * Page of hottest-list goods: an Other value held alongside the list of HottestListBean entries.
 */
package com.yl.xiliculture.net.model.HottestModel;

import com.yl.xiliculture.net.model.BaseData;
import com.yl.xiliculture.net.model.Other;

import java.util.List;

public class HottestListData extends BaseData {
    public Other other;
    public List<HottestListBean> list;

    @Override
    public String toString() {
        // Both fields are quoted even though neither is a string, and a null list prints as
        // list='null'.
        return "HottestListData{" +
                "other='" + other + '\'' +
                ", list='" + list + '\'' +
                '}';
    }
}
