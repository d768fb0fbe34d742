/*
 * Callbacks for a lesson list; showLessons passes an isRefresh flag alongside the list and a
 * string.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.lesson.model.Lesson;

import java.util.List;

public interface LessonListView {
    void hideLoading();

    void showLessons(boolean isRefresh, List<Lesson> list, String str);

    void showMessage(String str);
}
