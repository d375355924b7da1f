/*
 * Plain holder of five public string fields with no logic besides toString, whose output
 * VersionUpdateResponse nests inside its own.
 */
package com.yl.xiliculture.net.model.AppUpdateModel;

public class UpdateInfo {
    public String title;
    public String content;
    public String ensuretext;
    public String canceltext;
    public String jumplink;

    /**
     * Each value is wrapped in quotes, so a null field prints as 'null' rather than throwing.
     */
    @Override
    public String toString() {
        return "UpdateInfo{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", ensuretext='" + ensuretext + '\'' +
                ", canceltext='" + canceltext + '\'' +
                ", jumplink='" + jumplink + '\'' +
                '}';
    }
}
