/*
 * Data for one row of OrderAdapter's flat list: type picks header, content or footer, and the
 * other fields describe the order, its goods items, and return details. orderPosition chooses
 * which goods item a content row shows. clone copies every field and then rebuilds the goods list
 * from new OrderChildItemBean objects, so one order can be copied into several rows whose type and
 * orderPosition differ without those copies sharing goods objects.
 */
package com.yl.xiliculture.mine.list.OrderList;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单项目数据
 */
public class OrderItemBean implements Cloneable {

    /**
     * 列表项目的Type
     * 0 为 头部(包含订单号等信息的部分)
     * 1 为 内容(包含订单的商品信息)
     * 2 为 底部(包含订单的总金额等信息)
     */
    private int type;

    /**
     * 订单状态
     */
    private String orderStatus;

    /**
     * 订单总金额
     */
    private double totalMoney;

    /**
     * 订单商品总数目
     */
    private int totalNumber;

    /**
     * 订单编号
     */
    private String orderNo;

    /**
     * 订单商品项数据列表(多个订单子项)
     */
    private List<OrderChildItemBean> orderChildItemList = new ArrayList<>();

    /**
     * 某一项列表订单所绑定的一个商品位置
     * 用以多个相同商品时的情况
     * 默认为0
     */
    private int orderPosition;

    /**
     * 退货信息对方公司地址
     */
    private String drawbackAddress;

    /**
     * 退货信息对方公司电话
     */
    private String drawbackAreaCode;

    /**
     * 退货单状态
     */
    private String drawbackStatus;

    /**
     * type and orderPosition are not set here, so a new bean starts as a header (0) pointing at
     * the first goods item (0). The given list replaces the empty default and is kept by
     * reference.
     */
    public OrderItemBean(String orderStatus, double totalMoney, int totalNumber,String orderNo,
                         String drawbackAddress,String drawbackAreaCode,String drawbackStatus,
                         List<OrderChildItemBean> orderChildItemList) {
        this.orderStatus = orderStatus;
        this.totalMoney = totalMoney;
        this.totalNumber = totalNumber;
        this.orderNo = orderNo;
        this.drawbackAddress = drawbackAddress;
        this.drawbackAreaCode = drawbackAreaCode;
        this.orderChildItemList = orderChildItemList;
        this.drawbackStatus = drawbackStatus;
    }

    /**
     * 0 header, 1 content, 2 footer; OrderAdapter treats any other value as a footer layout with
     * no bound content.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A string code from "0" to "5" that OrderAdapter maps to status text and buttons; null leaves
     * those views unchanged.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public List<OrderChildItemBean> getOrderChildItemList() {
        return orderChildItemList;
    }

    public void setOrderChildItemList(List<OrderChildItemBean> orderChildItemList) {
        this.orderChildItemList = orderChildItemList;
    }

    /**
     * Read only for content rows, where it must be a valid index into orderChildItemList.
     */
    public int getOrderPosition() {
        return orderPosition;
    }

    public void setOrderPosition(int orderPosition) {
        this.orderPosition = orderPosition;
    }

    public String getDrawbackAddress() {
        return drawbackAddress;
    }

    public void setDrawbackAddress(String drawbackAddress) {
        this.drawbackAddress = drawbackAddress;
    }

    public String getDrawbackAreaCode() {
        return drawbackAreaCode;
    }

    public void setDrawbackAreaCode(String drawbackAreaCode) {
        this.drawbackAreaCode = drawbackAreaCode;
    }

    public String getDrawbackStatus() {
        return drawbackStatus;
    }

    public void setDrawbackStatus(String drawbackStatus) {
        this.drawbackStatus = drawbackStatus;
    }

    /**
     * Cloneable is implemented, so super.clone copies all fields: primitives by value, strings and
     * the list by reference. The goods list is then replaced, which is why it is the only field
     * not shared with the original.
     */
    @Override
    public Object clone() {
        OrderItemBean item = null;
        try {
            item = (OrderItemBean)super.clone();
            List<OrderChildItemBean> childList = new ArrayList<>();
            List<OrderChildItemBean> oriList = item.getOrderChildItemList(); // 得到列表
            for (int i = 0; i < oriList.size(); i++) {
                OrderChildItemBean oriBean = oriList.get(i); // 得到商品信息
                // New goods objects are built from the seven values the long constructor accepts,
                // so changing a copy's goods leaves the original's untouched.
                OrderChildItemBean resultBean = new OrderChildItemBean(oriBean.getGoodsName(),
                        oriBean.getGoodsPrice(), oriBean.getGoodsUrl(), oriBean.getGoodsCode(),
                        oriBean.getGoodsType(), oriBean.getGoodsIntroduce(),
                        oriBean.getGoodsNumber());
                childList.add(resultBean);
            }
            item.setOrderChildItemList(childList);
        } catch (Exception e) {
            // If super.clone fails, item stays null and null is returned. If the original's list
            // is null, the loop throws after the copy exists, so the copy is returned with that
            // same null list.
            e.printStackTrace();
        }
        return item;
    }
}
