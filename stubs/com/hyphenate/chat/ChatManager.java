package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob/Hyphenate helpdesk SDK's ChatManager (not served by any registry): the
 * in-memory conversation with customer service, its unread count and its message listeners.
 */
public class ChatManager {

    /** Told about messages of the conversation. */
    public interface MessageListener {
        void onMessage(List<Message> newMessages);

        void onCmdMessage(List<Message> messages);

        void onMessageSent();

        void onMessageStatusUpdate();
    }

    private final List<Message> messages = new ArrayList<>();
    private final List<MessageListener> listeners = new ArrayList<>();

    ChatManager() {
    }

    public void addMessageListener(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Where the agent's messages arrive: they join the conversation unread and every listener is
     * told. Nothing in this machine plays the agent, so only a test (or a later agent stand-in)
     * delivers them.
     */
    public void receiveMessages(List<Message> newMessages) {
        messages.addAll(newMessages);
        for (MessageListener listener : new ArrayList<>(listeners)) {
            listener.onMessage(newMessages);
        }
    }

    public List<Message> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (Message message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        for (Message message : messages) {
            message.setUnread(false);
        }
    }

    void clear() {
        messages.clear();
    }
}
