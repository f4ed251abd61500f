/*
 * Holds the settings of one tab: a title, a sort order, a drawable resource for its icon, a color
 * resource and a count. Each is read and written through a plain getter and setter that does no
 * checks.
 */
package com.hy.up91.android.edu.view.main.v2.b;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.nd.sdp.imapp.fix.Hack;

public class TabConfig {

    /**
     * 标题
     */
    private String title;

    /**
     * 排序
     */
    private int sortOrder;

    /**
     * 图标
     */
    @DrawableRes
    private int iconRes;

    /**
     * 颜色
     */
    @ColorRes
    private int colorRes;

    private int count;

    public TabConfig() {
        // Boolean.FALSE unboxes to false, so the print never runs and a new instance keeps default
        // values: a null title and every int field at zero.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
