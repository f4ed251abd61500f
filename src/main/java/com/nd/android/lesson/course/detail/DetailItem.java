/*
 * One list row: an int type plus an untyped payload. Adapters switch on the type and cast the data
 * to match it, so the two must agree.
 */
package com.nd.android.lesson.course.detail;

/**
 * 课程详情页列表的一行：类型（见 CourseDetailAdapter、CatalogAdapter）和它的数据。
 */
public class DetailItem {

    private final int type;
    private Object data;

    public DetailItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
