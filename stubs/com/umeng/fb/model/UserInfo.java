/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), which no registry here serves: the user's
 * contact details (email, phone, name).
 */
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {

    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }
}
