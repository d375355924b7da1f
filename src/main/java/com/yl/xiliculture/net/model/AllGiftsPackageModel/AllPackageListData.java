/*
 * Data part of the gift package list response, holding the paging totals in other and the current
 * page's AllPackageListBean entries.
 */
package com.yl.xiliculture.net.model.AllGiftsPackageModel;

import com.yl.xiliculture.net.model.BaseData;
import com.yl.xiliculture.net.model.Other;

import java.util.List;

/**
 * <pre>
 *     desc   : 所有捐赠品包列表
 * </pre>
 */
public class AllPackageListData extends BaseData {

    //其他
    public Other other;

    //捐赠品包列表
    public List<AllPackageListBean> list;

    @Override
    public String toString() {
        // An empty list prints as '[]' and a null one as 'null', both inside the quotes.
        return "AllPackageListData{" +
                "other='" + other + '\'' +
                ", list='" + list + '\'' +
                '}';
    }

}
