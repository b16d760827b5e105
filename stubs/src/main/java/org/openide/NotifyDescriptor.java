// Stand-in for NetBeans' org.openide.NotifyDescriptor: what a dialog shows and the value it was closed with.
package org.openide;

import javax.swing.JOptionPane;

public class NotifyDescriptor {
    public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;
    public static final Object OK_OPTION = JOptionPane.OK_OPTION;
    public static final Object CLOSED_OPTION = JOptionPane.CLOSED_OPTION;

    private final Object message;
    private final String title;
    private int messageType;
    private Object value;

    /**
     * Takes no option type, options or initial value, unlike the NetBeans constructor, which
     * requires all of them.
     */
    public NotifyDescriptor(Object message, String title, int messageType) {
        this.message = message;
        this.title = title;
        this.messageType = messageType;
    }

    public Object getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public static class Message extends NotifyDescriptor {
        public Message(Object message, int messageType) {
            super(message, messageType == ERROR_MESSAGE ? "Error" : "Message", messageType);
        }
    }
}
