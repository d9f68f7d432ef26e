/*
 * Extends BaseEntity with three text fields: key, action and userId. They are filled either by the
 * three-argument constructor or by setters after the empty one.
 */
package com.evsara.aiyep.model;

/**
 * A search keyword remembered per user and screen (action).
 */
public class SearchKey extends BaseEntity {

    private String key;
    private String action;
    private String userId;

    /**
     * Leaves all three fields null. Code that creates instances reflectively before filling them
     * needs this constructor.
     */
    public SearchKey() {
    }

    public SearchKey(String key, String action, String userId) {
        this.key = key;
        this.action = action;
        this.userId = userId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
