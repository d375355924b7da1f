/*
 * One entry of the CommentListBean array, fixed at construction in private fields that only
 * reflection can read.
 */
package com.yl.xiliculture.net.model.CommentModel;

public class CommentNetBean {
    private int xlspBm;//商品编码
    private String  xlremark;
    private String  xlpjDj;//"评论等级(必要字段)"
    private String  xlpjNr;//"评论内容(必要字段)"
    private String  xlpjTp;//"评论图片(必要字段)"
    private String  xlpjnmZt;//"1,0"
    private int ceuseCjrbm;       //评论者用户编码(必要字段)

    /**
     * Five of the seven parameters are adjacent Strings, so a swapped pair still compiles; nothing
     * here checks the required fields for null or empty.
     */
    public CommentNetBean(int xlspBm, String xlremark, String xlpjDj, String xlpjNr, String xlpjTp, String xlpjnmZt, int ceuseCjrbm) {
        this.xlspBm = xlspBm;
        this.xlremark = xlremark;
        this.xlpjDj = xlpjDj;
        this.xlpjNr = xlpjNr;
        this.xlpjTp = xlpjTp;
        this.xlpjnmZt = xlpjnmZt;
        this.ceuseCjrbm = ceuseCjrbm;
    }

}
