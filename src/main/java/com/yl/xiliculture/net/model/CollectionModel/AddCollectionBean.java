package com.yl.xiliculture.net.model.CollectionModel;

/**
 * Constructor-only value object of two ints and a string; nothing here reads the private fields
 * afterwards.
 */
public class AddCollectionBean {

    private int yluseBm;
    private int xlsportcBm;
    private String xlscLb;

    public AddCollectionBean(int yluseBm, int xlsportcBm, String xlscLb) {
        this.yluseBm = yluseBm;
        this.xlsportcBm = xlsportcBm;
        this.xlscLb = xlscLb;
    }
}
