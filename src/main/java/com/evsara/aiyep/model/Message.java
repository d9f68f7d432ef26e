/*
 * A nick and a message text. Both stay null until their setters are called, because the class has
 * only the default constructor.
 */
package com.evsara.aiyep.model;

import java.io.Serializable;

public class Message implements Serializable {

    private String nick;
    private String message;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
