/*
 * Immutable value holder for one cell of a classification grid: a display name, an image URL, a
 * numeric code and a string type. All four are set once in the constructor and only read back
 * through getters, with no setters or validation.
 */
package com.yl.xiliculture.classify.adapter;

/**
 * 分类表格的一项: 名称、图片、编号和类型("1"节日 "2"节气 "3"仪式 "4"赠亲友 "5"课程)
 */
public class ClassifyItem {
    private String name;
    private String imageUrl;
    private int code;
    private String type;

    public ClassifyItem(String name, String imageUrl, int code, String type) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.code = code;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }
}
