/*
 * A tag entry holding display text, a selected flag that can be changed and that GiveAdapter reads
 * when binding, and an int code fixed at construction.
 */
package com.yl.xiliculture.home.list.give;

/**
 * 功能: 赠送的物品的标签item
 */
public class GiveItem {
    private String text;
    private boolean selected;
    private int code;

    public GiveItem(String text, boolean selected, int code) {
        this.text = text;
        this.selected = selected;
        this.code = code;
    }

    public String getText() { return text; }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCode() {
        return code;
    }
}
