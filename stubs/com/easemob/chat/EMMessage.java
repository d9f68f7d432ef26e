/* Stand-in for the Easemob chat SDK (not served): a chat message with its body, sender, receiver and attributes. */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    public enum Type {
        TXT, CMD
    }

    private final Type type;
    private final long msgTime = System.currentTimeMillis();
    private final Map<String, String> attributes = new HashMap<String, String>();
    private MessageBody body;
    private String from;
    private String to;

    private EMMessage(Type type) {
        this.type = type;
    }

    /** A message from the signed-in user. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    public Type getType() {
        return type;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The other party of the conversation; every message here is sent by the signed-in user, so its receiver. */
    public String getUserName() {
        return to;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value != null ? value : defaultValue;
    }
}
