/*
 * Adds a list of ClassifyStudyBean to BaseResponse and nothing else.
 */
package com.yl.xiliculture.net.model.ClassifyModel;

import com.yl.xiliculture.net.model.BaseResponse;

import java.util.List;

public class ClassifyStudyResponse extends BaseResponse {
    public List<ClassifyStudyBean> data;
}
