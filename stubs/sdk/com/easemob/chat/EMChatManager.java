// Replacement for Easemob chat 2.x: login state and conversations kept in memory in the app process.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    /** Reported by login for an empty user name. */
    public static final int ERROR_INVALID_USER_NAME = 101;
    /** Reported by sendMessage when no user is logged in. */
    public static final int ERROR_NOT_LOGGED_IN = 201;

    private static EMChatManager instance;

    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private String currentUser;

    private EMChatManager() {
    }

    public static synchronized EMChatManager getInstance() {
        if (instance == null) {
            instance = new EMChatManager();
        }
        return instance;
    }

    /** Any non-empty user name logs in; a different user starts with no conversations. */
    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.length() == 0) {
            callback.onError(ERROR_INVALID_USER_NAME, "user name is empty");
            return;
        }
        synchronized (this) {
            if (!userName.equals(currentUser)) {
                conversations.clear();
            }
            currentUser = userName;
        }
        callback.onSuccess();
    }

    public synchronized void logout() {
        currentUser = null;
        conversations.clear();
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** The conversation with {@code userName}, created empty if there is none yet. */
    public synchronized EMConversation getConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName);
            conversations.put(userName, conversation);
        }
        return conversation;
    }

    /** Adds the message to its conversation; fails when nobody is logged in. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        boolean loggedIn;
        synchronized (this) {
            loggedIn = currentUser != null;
            if (loggedIn) {
                getConversation(message.getConversationId()).addMessage(message);
            }
        }
        if (loggedIn) {
            callback.onSuccess();
        } else {
            callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
        }
    }
}
