/*
 * One row of the activity list, holding the name, id, picture path and sign-up status, all as
 * strings.
 */
package com.yl.xiliculture.net.model.ActionModel;

/**
 * <pre>
 *     desc   : 活动列表
 * </pre>
 */
public class ActionListBean {

    //活动名称
    public String name;

    //活动编号
    public String id;

    //活动图片路径
    public String xcTplj;

    //活动报名状态
    public String status;

    @Override
    public String toString() {
        // Each field is printed between single quotes, and a null field appears as null.
        return "ActionListData{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", xcTplj='" + xcTplj + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

}
