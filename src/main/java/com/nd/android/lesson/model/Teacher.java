/*
 * Serializable holder of a teacher's name, avatar and description; the setters store any value,
 * null included, and the getters return it unchanged, with no parsing or checks.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * 授课教师。
 */
public class Teacher implements Serializable {

    private String name;
    private String avatar;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
