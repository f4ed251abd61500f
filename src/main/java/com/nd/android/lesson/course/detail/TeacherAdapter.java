/*
 * Lists teachers one per text row: the name, then the description on a second line when there is
 * one. It reads the caller's list in place.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;

import com.nd.android.lesson.model.Teacher;

import java.util.List;

/**
 * 教师（作者）列表：名字和介绍。
 */
public class TeacherAdapter extends TextRowAdapter {

    private final List<Teacher> teachers;

    public TeacherAdapter(Context context, List<Teacher> teachers) {
        super(context);
        this.teachers = teachers;
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    @Override
    protected CharSequence textOf(int position) {
        Teacher teacher = teachers.get(position);
        // Only a null description drops the second line; an empty one still adds a blank line.
        return teacher.getName() + (teacher.getDescription() == null ? "" : "\n" + teacher.getDescription());
    }
}
