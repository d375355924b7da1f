/*
 * Side-menu category entry for the all-gifts list, holding a name, a string code and a selection
 * flag. Name and code are fixed at construction, and selected is the only field that can change
 * afterwards, through setSelected.
 */
package com.yl.xiliculture.home.list.classify;

/**
 * 功能: 全部礼品侧栏中的一级/二级分类项目（名称、分类码、是否选中）
 */
public class ClassifyItem {
    private String name;
    private String code;
    private boolean selected;

    public ClassifyItem(String name, String code, boolean selected) {
        this.name = name;
        this.code = code;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    /**
     * 列表显示用，与 getName 相同
     */
    public String getTitle() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
