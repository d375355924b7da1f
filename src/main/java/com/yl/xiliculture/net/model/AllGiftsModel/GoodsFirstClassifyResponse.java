/*
 * Response for first-level goods categories, where data is a plain list of GoodsClassifyBean
 * rather than a BaseData subclass.
 */
package com.yl.xiliculture.net.model.AllGiftsModel;

import com.yl.xiliculture.net.model.BaseResponse;

import java.util.List;

/**
 * <pre>
 *     desc   : 所有商品的一级分类
 * </pre>
 */
public class GoodsFirstClassifyResponse extends BaseResponse {

    //商品一级分类列表
    public List<GoodsClassifyBean> data;

    @Override
    public String toString() {
        // Leaves out the inherited code and msg and prints only the list.
        return "GoodsFirstClassifyResponse{" +
                "data='" + data + '\'' +
                '}';
    }

}
