/* Stand-in for the Easemob chat SDK (not served): a command (pass-through) message body naming an action. */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
