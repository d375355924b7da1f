/*
 * Stand-in for the Easemob kefu SDK's VisitorInfo (not served): the visitor's name shown in the chat.
 */
package com.hyphenate.helpdesk.model;

public class VisitorInfo {

    private String name;

    public VisitorInfo name(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }
}
