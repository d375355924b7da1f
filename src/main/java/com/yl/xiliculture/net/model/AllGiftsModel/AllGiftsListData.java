/*
 * Data part of the all-gifts list response, pairing the paging totals in other with the entries of
 * the current page.
 */
package com.yl.xiliculture.net.model.AllGiftsModel;

import com.yl.xiliculture.net.model.BaseData;
import com.yl.xiliculture.net.model.Other;

import java.util.List;

/**
 * <pre>
 *     desc   : 所有捐赠品列表
 * </pre>
 */
public class AllGiftsListData extends BaseData {

    //其他
    public Other other;

    //捐赠品列表
    public List<AllGiftsListBean> list;

    @Override
    public String toString() {
        // A null other or list prints as null; otherwise each nested toString is used.
        return "AllGiftsListData{" +
                "other='" + other + '\'' +
                ", list='" + list + '\'' +
                '}';
    }

}
