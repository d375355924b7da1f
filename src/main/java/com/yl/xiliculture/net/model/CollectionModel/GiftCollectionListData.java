/*
 * Pairs an Other with a list of GiftsCollectionBean on top of BaseData; GiftCollectionListResponse
 * wraps one instance.
 */
package com.yl.xiliculture.net.model.CollectionModel;

import com.yl.xiliculture.net.model.BaseData;
import com.yl.xiliculture.net.model.Other;

import java.util.List;

public class GiftCollectionListData extends BaseData{

    public Other other;
    public List<GiftsCollectionBean> list;

    /**
     * Null fields print as 'null' rather than failing.
     */
    @Override
    public String toString() {
        return "GiftCollectionListData{" +
                "other='" + other + '\'' +
                ", list='" + list + '\'' +
                '}';
    }
}
