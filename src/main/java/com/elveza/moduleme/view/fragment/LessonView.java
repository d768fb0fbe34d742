/*
 * Callbacks a lesson screen implements: loading, loaded lessons with last id, or error.
 */
package com.elveza.moduleme.view.fragment;

import com.elveza.emlive.sdk.lesson.model.Lesson;

import java.util.List;

public interface LessonView {
    void showLoading();

    void showLessons(List<Lesson> list, String lastId);

    void showError(String msg);
}
