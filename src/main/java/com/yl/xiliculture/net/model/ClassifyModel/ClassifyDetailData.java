/*
 * Combines an Other, a ClassifyDetailIntroduce and a list of ClassifyDetailGoodsBean on top of
 * BaseData; ClassifyDetailResponse holds one.
 */
package com.yl.xiliculture.net.model.ClassifyModel;

import com.yl.xiliculture.net.model.BaseData;
import com.yl.xiliculture.net.model.Other;

import java.util.List;

public class ClassifyDetailData extends BaseData{

    public Other other;
    public ClassifyDetailIntroduce jieshao;
    public List<ClassifyDetailGoodsBean> list;

    /**
     * Output order is other, list, jieshao, which differs from the field declaration order.
     */
    @Override
    public String toString() {
        return "ClassifyDetailData{" +
                "other='" + other + '\'' +
                ", list='" + list + '\'' +
                ", jieshao='" + jieshao + '\'' +
                '}';
    }
}
