/*
 * Cart list payload pairing an Other object with a list of GetCartGiftBean entries in public
 * fields.
 */
package com.yl.xiliculture.net.model.GetCartListModel;

import com.yl.xiliculture.net.model.BaseData;
import com.yl.xiliculture.net.model.Other;

import java.util.List;

public class GetCartListData extends BaseData {
    public Other other;
    public List<GetCartGiftBean> list;

    /**
     * Null fields print as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "GetCartListData{" +
                "other='" + other + '\'' +
                ", list='" + list + '\'' +
                '}';
    }

}
