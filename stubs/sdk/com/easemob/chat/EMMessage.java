// Replacement for Easemob chat 2.x: a text chat message kept in memory in the app.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private final String from;
    private final String to;
    private final String text;
    private final boolean received;
    private boolean unread;

    private EMMessage(String from, String to, String text, boolean received) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.received = received;
        this.unread = received;
    }

    /** A message the logged-in user sends to {@code to}. */
    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(EMChatManager.getInstance().getCurrentUser(), to, text, false);
    }

    /** A message that arrived from {@code from}; it counts as unread until its conversation is read. */
    public static EMMessage createTxtReceiveMessage(String text, String from) {
        return new EMMessage(from, EMChatManager.getInstance().getCurrentUser(), text, true);
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    /** True for a message that arrived, false for one the user sent. */
    public boolean isReceived() {
        return received;
    }

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The other party of the conversation this message belongs to. */
    String getConversationId() {
        return received ? from : to;
    }

    @Override
    public String toString() {
        return "EMMessage{" + from + "->" + to + ": " + text + "}";
    }
}
