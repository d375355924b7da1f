/*
 * Unlike the other responses here, it does not extend BaseResponse and declares its own int code
 * beside a ClassifyData.
 */
package com.yl.xiliculture.net.model.ClassifyModel;

public class ClassifyResponse{


    public int code;
    public ClassifyData data;

    @Override
    public String toString() {
        return "ClassifyResponse{" +
                "code='" + code + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
