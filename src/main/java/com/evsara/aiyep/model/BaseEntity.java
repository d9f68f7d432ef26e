/*
 * Serializable base that gives every subclass an int allid field, which xUtils treats as its
 * database key.
 */
package com.evsara.aiyep.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public abstract class BaseEntity<E> implements Serializable  {

    @Id
    private int allid;

    public int getAllid() {
        return allid;
    }

    public void setAllid(int allid) {
        this.allid = allid;
    }
}
