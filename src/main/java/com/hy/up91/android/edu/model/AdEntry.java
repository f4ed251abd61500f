package com.hy.up91.android.edu.model;

/**
 * An entry that the mine and discovery pages show as a row of its own: icon, title, a line of
 * description, and the page that a tap opens.
 */
public class AdEntry {

    private String title;
    private String des;
    private String icon;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
