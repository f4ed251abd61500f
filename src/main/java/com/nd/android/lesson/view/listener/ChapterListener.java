package com.nd.android.lesson.view.listener;

import com.nd.android.lesson.model.Chapter;

import java.util.List;

/**
 * Told the whole chapter list each time a chapter is checked or unchecked in the buy list.
 */
public interface ChapterListener {

    void onCheckedChanged(List<Chapter> chapters);
}
