/*
 * Chat message model that also keeps a static registry of every instance, keyed by message id. The
 * constructor adds each new message to the registry, and updateStatus later finds it there by id
 * and sets its status. Until then the status stays at the int default of zero.
 */
package com.galnodor.ui.adapter;

import java.util.Calendar;
import java.util.HashMap;

public class ChatMessage {
    /**
     * Shared by all instances and not synchronized. A second message built with the same id
     * replaces the first in the map. No method here removes entries.
     */
    private static HashMap<String, ChatMessage> messages = new HashMap<>();

    private String messageId;
    private String text;
    private int status;
    private Calendar timestamp;
    private boolean sent;

    public ChatMessage(String messageId, String text, boolean sent, Calendar timestamp) {
        this.messageId = messageId;
        this.text = text;
        this.sent = sent;
        this.timestamp = timestamp;
        messages.put(messageId, this);
    }

    /**
     * Does nothing when no message was registered under the id. The lookup uses the id given to
     * the constructor, not any later value set through setMessageId.
     */
    public static void updateStatus(String messageId, int messageStatus) {
        ChatMessage message = messages.get(messageId);
        if (message == null) return;
        message.status = messageStatus;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getText() {
        return text;
    }

    public int getStatus() {
        return status;
    }

    public Calendar getTimestamp() {
        return timestamp;
    }

    public boolean isSent() {
        return sent;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public void setTimestamp(Calendar timestamp) {
        this.timestamp = timestamp;
    }
}
