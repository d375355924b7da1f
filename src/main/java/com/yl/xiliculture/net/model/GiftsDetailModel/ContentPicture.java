/*
 * Wraps a single String field, xlspnrtpLj, with a toString that quotes it.
 */
package com.yl.xiliculture.net.model.GiftsDetailModel;

public class ContentPicture {
    public String xlspnrtpLj;

    @Override
    public String toString() {
        return "ContentPicture{" +
                "xlspnrtpLj='" + xlspnrtpLj + '\'' +
                '}';
    }
}
