/*
 * Holds one activity's detail from the data part of a response, including its goods list; toString
 * prints every field in braces with each value in single quotes.
 */
package com.yl.xiliculture.net.model.ActionModel;

import com.yl.xiliculture.net.model.BaseData;

import java.util.List;

/**
 * <pre>
 *     desc   : 活动详情
 * </pre>
 */
public class ActionDetailData extends BaseData {

    //活动名称
    public String name;

    //开始时间
    public String startTime;

    //结束时间
    public String endTime;

    //活动描述
    public String content;

    //活动商品信息
    public List<ActionGoodsBean> hdspS;

    @Override
    public String toString() {
        // A null field prints as null inside the quotes, and the goods list prints through List's
        // toString, which calls each ActionGoodsBean's toString.
        return "ActionDetailData{" +
                "name='" + name + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", content='" + content + '\'' +
                ", hdspS='" + hdspS + '\'' +
                '}';
    }

}
