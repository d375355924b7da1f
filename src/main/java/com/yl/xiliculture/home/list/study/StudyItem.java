/*
 * One article row under a study category: category number, title, date text and article id, all
 * fixed in the constructor. The date is kept as a string and never parsed here.
 */
package com.yl.xiliculture.home.list.study;

/**
 * 功能: 学习类别下的一篇文章（类别、标题、日期、文章编码）
 */
public class StudyItem {
    private int studyType;
    private String title;
    private String time;
    private int id;

    public StudyItem(int studyType, String title, String time, int id) {
        this.studyType = studyType;
        this.title = title;
        this.time = time;
        this.id = id;
    }

    public int getStudyType() {
        return studyType;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public int getId() {
        return id;
    }
}
