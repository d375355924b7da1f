/*
 * BaseResponse subtype with no fields of its own.
 */
package com.yl.xiliculture.net.model.DrawbackModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class DrawbackResponse extends BaseResponse {
}
