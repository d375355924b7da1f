/*
 * Paging totals for list responses: the total number of records and the total number of pages.
 */
package com.yl.xiliculture.net.model;

/**
 * <pre>
 *     desc   : 其他信息
 * </pre>
 */
public class Other {

    //总条数
    public int totalResult;

    //总页数
    public int totalPage;

    @Override
    public String toString() {
        // Both ints print in quotes; for example, 3 pages shows as totalPage='3'.
        return "Other{" +
                "totalResult='" + totalResult + '\'' +
                ", totalPage='" + totalPage + '\'' +
                '}';
    }

}
