/*
 * Adds a list of ClassifyGiveBean to BaseResponse and defines no toString.
 */
package com.yl.xiliculture.net.model.ClassifyModel;

import com.yl.xiliculture.net.model.BaseResponse;

import java.util.List;

public class ClassifyGiveResponse extends BaseResponse {
    public List<ClassifyGiveBean> data;
}
