package com.yl.xiliculture.net.model;

/**
 * <pre>
 *     desc   : BaseData,具体的data再继承这个基类
 * </pre>
 */
public class BaseData {
}
