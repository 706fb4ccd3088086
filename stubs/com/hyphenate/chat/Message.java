package com.hyphenate.chat;

/**
 * Stand-in for the Easemob/Hyphenate helpdesk SDK's Message (not served by any registry): one chat
 * message of the in-memory chat service, with its sender, its text and whether it has been read.
 */
public class Message {
    private final String from;
    private final String text;
    private boolean unread = true;

    public Message(String from, String text) {
        this.from = from;
        this.text = text;
    }

    public String getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }
}
