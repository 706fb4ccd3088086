package com.hyphenate.chat;

/**
 * Stand-in for the Easemob/Hyphenate helpdesk SDK's ChatClient (not served by any registry): the
 * in-memory customer-service chat client, with the visitor's log-in state and its ChatManager.
 */
public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();

    private final ChatManager chatManager = new ChatManager();
    private String currentUser;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    /** Signs the visitor in under the given name. */
    public void login(String userName) {
        currentUser = userName;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String currentUserName() {
        return currentUser;
    }

    /**
     * Signs the visitor out and drops the conversation; callback (may be null) runs when done.
     * unbindToken is the SDK's "also unbind the push token", which has nothing to unbind here.
     */
    public void logout(boolean unbindToken, Runnable callback) {
        currentUser = null;
        chatManager.clear();
        if (callback != null) {
            callback.run();
        }
    }
}
