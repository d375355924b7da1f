/*
 * Response for second-level categories, shaped like the first-level response, with data as a plain
 * list of GoodsClassifyBean.
 */
package com.yl.xiliculture.net.model.AllGiftsModel;

import com.yl.xiliculture.net.model.BaseResponse;

import java.util.List;

/**
 * <pre>
 *     desc   : 所有商品的二级分类
 * </pre>
 */
public class GoodsSecondClassifyResponse extends BaseResponse {

    //商品二级分类列表
    public List<GoodsClassifyBean> data;

    @Override
    public String toString() {
        // Like the first-level response, prints only data and not code or msg.
        return "GoodsSecondClassifyResponse{" +
                "data='" + data + '\'' +
                '}';
    }

}
