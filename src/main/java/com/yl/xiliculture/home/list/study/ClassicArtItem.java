/*
 * Pairs a study-category number with an image resource id for one home-screen icon; both are set
 * once and only read.
 */
package com.yl.xiliculture.home.list.study;

/**
 * 功能: 首页五艺图标（学习类别与图片资源）
 */
public class ClassicArtItem {
    private int studyType;
    private int imageRes;

    public ClassicArtItem(int studyType, int imageRes) {
        this.studyType = studyType;
        this.imageRes = imageRes;
    }

    public int getStudyType() {
        return studyType;
    }

    public int getImageRes() {
        return imageRes;
    }
}
