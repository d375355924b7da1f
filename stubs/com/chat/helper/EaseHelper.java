/*
 * Stand-in for the app's Easemob (kefu) login helper (not in the tree, and no chat service is reached):
 * loginHelp marks the chat client as logged in.
 */
package com.chat.helper;

import com.hyphenate.chat.ChatClient;

public class EaseHelper {

    public static void loginHelp(String userName, String password) {
        ChatClient.getInstance().login(userName, password);
    }
}
