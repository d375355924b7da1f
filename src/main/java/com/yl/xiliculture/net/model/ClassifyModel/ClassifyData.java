/*
 * Groups three lists, of FeastBean, SolarTermBean and CelebrationBean, on top of BaseData;
 * ClassifyResponse carries one instance.
 */
package com.yl.xiliculture.net.model.ClassifyModel;

import com.yl.xiliculture.net.model.BaseData;

import java.util.List;

public class ClassifyData extends BaseData{
    public List<FeastBean> jieri;
    public List<SolarTermBean> jieqi;
    public List<CelebrationBean> qiangdian;

    /**
     * A null list prints as 'null', while an empty one prints as '[]'.
     */
    @Override
    public String toString() {
        return "ClassifyData{" +
                "jieri='" + jieri + '\'' +
                ", jieqi='" + jieqi + '\'' +
                ", qiangdian='" + qiangdian + '\'' +
                '}';
    }
}
