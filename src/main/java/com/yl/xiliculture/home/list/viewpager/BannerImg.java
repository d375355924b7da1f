/*
 * Describes one banner as an image URL plus an optional code and type string. The one-argument
 * constructor leaves the code at 0 and the type null.
 */
package com.yl.xiliculture.home.list.viewpager;

public class BannerImg {

    private String imageUrl;
    /**
     * Stored and returned as given, and nothing in this class interprets it.
     */
    private int specialCode;
    private String specialType;

    public BannerImg(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public BannerImg(String imageUrl, int specialCode, String specialType) {
        this.imageUrl = imageUrl;
        this.specialCode = specialCode;
        this.specialType = specialType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSpecialCode() {
        return specialCode;
    }

    public void setSpecialCode(int specialCode) {
        this.specialCode = specialCode;
    }

    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }
}
