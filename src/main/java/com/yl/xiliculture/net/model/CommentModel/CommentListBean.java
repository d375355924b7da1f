/*
 * Request body pairing one ceuseCjrbm and one xlddBm with a CommentNetBean array; its private
 * fields have no getters, so only reflection can read them.
 */
package com.yl.xiliculture.net.model.CommentModel;

public class CommentListBean {
    private int ceuseCjrbm;
    private String  xlddBm;
    private  CommentNetBean[] sppjList;

    public CommentListBean(int ceuseCjrbm, String xlddBm, CommentNetBean[] sppjList) {
        this.ceuseCjrbm = ceuseCjrbm;
        this.xlddBm = xlddBm;
        // Stores the caller's array reference, not a copy, so later edits to its elements show
        // through.
        this.sppjList = sppjList;
    }

}
