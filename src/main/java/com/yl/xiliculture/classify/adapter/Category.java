/*
 * Holds a category code, display name and selected flag; only the flag can change after
 * construction, through setSelected.
 */
package com.yl.xiliculture.classify.adapter;

public class Category {
    private String code;
    private String name;
    private boolean selected;

    public Category(String code, String name, boolean selected) {
        this.code = code;
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
