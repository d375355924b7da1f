/*
 * Stand-in for hongyang's TagAdapter (com.zhy:flowlayout-lib, not served): gives the TagFlowLayout one view per
 * item of the list; notifyDataChanged() makes the layout rebuild its tags from the list.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

    final List<T> datas;
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (layout != null) {
            layout.changeAdapter();
        }
    }
}
