/*
 * Receives lessons with their source, a network error, or an error message.
 */
package com.elveza.modulehome.view;

import com.elveza.emlive.sdk.lesson.model.Lesson;

import java.util.List;

public interface LessonView {
    void showNetworkError();

    void showError(String msg);

    void showLessons(List<Lesson> lessons, String from);
}
