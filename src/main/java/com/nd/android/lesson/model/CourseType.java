/*
 * The id and name are set once in the constructor and have no setters, so a tab's type never
 * changes after creation.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * 课程类型：课堂首页每个类型一个标签页，id 0 是“全部”。
 */
public class CourseType implements Serializable {

    private int typeId;
    private String typeName;

    public CourseType(int typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
