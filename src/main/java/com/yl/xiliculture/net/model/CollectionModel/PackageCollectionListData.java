/*
 * Pairs an Other with a list of PackageCollectionBean on top of BaseData, mirroring
 * GiftCollectionListData.
 */
package com.yl.xiliculture.net.model.CollectionModel;

import com.yl.xiliculture.net.model.BaseData;
import com.yl.xiliculture.net.model.Other;

import java.util.List;

public class PackageCollectionListData extends BaseData{

    public Other other;
    public List<PackageCollectionBean> list;

    /**
     * The list prints each element's toString, all inside one pair of quotes.
     */
    @Override
    public String toString() {
        return "PackageCollectionListData{" +
                "other='" + other + '\'' +
                ", list='" + list + '\'' +
                '}';
    }
}
