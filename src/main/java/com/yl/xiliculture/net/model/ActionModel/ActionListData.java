/*
 * Data part of the activity list response: paging totals in other plus one page of ActionListBean
 * rows.
 */
package com.yl.xiliculture.net.model.ActionModel;

import com.yl.xiliculture.net.model.BaseData;
import com.yl.xiliculture.net.model.Other;

import java.util.List;

public class ActionListData extends BaseData {

    //其他信息
    public Other other;

    //活动列表
    public List<ActionListBean> list;

    @Override
    public String toString() {
        // Uses Other's and the list's own toString, so nested entries appear inline.
        return "ActionListData{" +
                "other='" + other + '\'' +
                ", list='" + list + '\'' +
                '}';
    }

}
