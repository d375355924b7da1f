/*
 * Stand-in for an outside account-state helper: reset() forgets the signed-in state held by the
 * customer-service chat stand-in (com.hyphenate.chat.ChatClient).
 */
package com.thirdparty.account;

import com.hyphenate.chat.ChatClient;

public class AccountState {

    public static void reset() {
        ChatClient.getInstance().logout();
    }
}
