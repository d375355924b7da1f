/*
 * Page of keyword search hits: an Other value held alongside the list of KeywordSearchBean
 * entries.
 */
package com.yl.xiliculture.net.model.KeywordSearchModel;

import com.yl.xiliculture.net.model.BaseData;
import com.yl.xiliculture.net.model.Other;

import java.util.List;

public class KeywordSearchData extends BaseData {
    public Other other;
    public List<KeywordSearchBean> list;

    @Override
    public String toString() {
        // Both fields are quoted even though neither is a string, and a null list prints as
        // list='null'.
        return "KeywordSearchData{" +
                "other='" + other + '\'' +
                ", list='" + list + '\'' +
                '}';
    }
}
