/*
 * Constructor-only value object holding an int and an int array, with no accessors.
 */
package com.yl.xiliculture.net.model.CollectionModel;

public class AddCollectionArrBean {

    private int yluseBm;
    private int[] xlgwcBmS;

    public AddCollectionArrBean(int yluseBm, int[] xlgwcBmS) {
        this.yluseBm = yluseBm;
        // The caller's array reference is kept, so later writes to that array show through here.
        this.xlgwcBmS = xlgwcBmS;
    }
}
