/*
 * Holds one contact as five text fields (id, name, icon, gender, py). The constructor sets all of
 * them, and each field can be read or replaced on its own through its getter and setter.
 */
package com.evsara.aiyep.model;

import java.io.Serializable;

public class Contacts implements Serializable {

    private String id;
    private String name;
    private String icon;
    private String gender;
    /**
     * Stored and returned unchanged; nothing here derives it from name.
     */
    private String py;

    /**
     * The arguments are taken in field order. Since all five are String, two swapped arguments
     * still compile.
     */
    public Contacts(String id, String name, String icon, String gender, String py) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.gender = gender;
        this.py = py;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }
}
