/*
 * Serializable holder of the user's study profile that PersonalInfoApi reads and sends as JSON
 * through Gson, so each field name is also its JSON key and renaming one changes what the server
 * sees. Values are stored as given, with no checks; a field the server leaves out stays null, or 0
 * for uid.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * The signed-in user's study profile on the course server.
 */
public class PersonalInfo implements Serializable {

    /** The exam type the user prepares for; empty until the user has chosen one. */
    private String examType;

    /**
     * Path building in PersonalInfoApi uses AssistManager's uid, not this field.
     */
    private long uid;
    private String nickName;
    private String userName;
    private String imageUrl;
    private String sex;
    private String province;
    private String city;

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
