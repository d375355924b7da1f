/*
 * Page of special-list goods: an Other value held alongside the list of SpecialListBean entries.
 */
package com.yl.xiliculture.net.model.HomepageImageModel;

import com.yl.xiliculture.net.model.BaseData;
import com.yl.xiliculture.net.model.Other;

import java.util.List;

public class SpecialListData extends BaseData {
    public Other other;
    public List<SpecialListBean> list;

    @Override
    public String toString() {
        // Both fields are quoted even though neither is a string, and a null list prints as
        // list='null'.
        return "SpecialListData{" +
                "other='" + other + '\'' +
                ", list='" + list + '\'' +
                '}';
    }
}
