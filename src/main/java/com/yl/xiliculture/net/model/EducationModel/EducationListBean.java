/*
 * One list entry with name, xljyCjsj and a numeric id; toString quotes the id too, so 5 shows as
 * id='5'.
 */
package com.yl.xiliculture.net.model.EducationModel;

public class EducationListBean {
  public String name;
  public String xljyCjsj;
  public int id;

  @Override
  public String toString() {
    return "EducationListBean{" +
        "name='" + name + '\'' +
        ", xljyCjsj='" + xljyCjsj + '\'' +
        ", id='" + id + '\'' +
        '}';
  }
}
