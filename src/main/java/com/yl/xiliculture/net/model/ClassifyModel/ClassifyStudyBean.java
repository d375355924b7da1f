/*
 * Holds an int id and two strings, and ClassifyStudyResponse carries a list of them.
 */
package com.yl.xiliculture.net.model.ClassifyModel;

public class ClassifyStudyBean {

    public int id;
    public String name;
    public String linkTplj;

    /**
     * The int id is quoted too, so 3 prints as id='3'.
     */
    @Override
    public String toString() {
        return "ClassifyStudyBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", linkTplj='" + linkTplj + '\'' +
                '}';
    }
}
