/*
 * Holds a code and name set at construction; only the code is exposed.
 */
package com.yl.xiliculture.database.model;

public class Province {
    private String code;
    private String name;

    public Province(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }
}
