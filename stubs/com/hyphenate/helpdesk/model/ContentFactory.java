/*
 * Stand-in for the Easemob kefu SDK's ContentFactory (not served): makes the visitor info of a chat.
 */
package com.hyphenate.helpdesk.model;

public class ContentFactory {

    public static VisitorInfo createVisitorInfo(String info) {
        return new VisitorInfo();
    }
}
