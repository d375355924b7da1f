/*
 * Abstract base for the response types here, holding the status code and the message each reply
 * carries.
 */
package com.yl.xiliculture.net.model;

/**
 * <pre>
 *     desc   : BaseResponse,每个接口返回数据都包含的参数
 * </pre>
 */
public abstract class BaseResponse {

    /**
     * 操作状态码
     */
    public int code;

    /**
     * 提示信息
     */
    public String msg;

    @Override
    public String toString() {
        // Starts with a bare brace and no class name, so subclasses without their own toString,
        // such as ActionListResponse, print only code and msg.
        return "{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

}
