/*
 * Reply that lists lessons in data beside the fields of Response; data stays null if it is never
 * filled.
 */
package com.elveza.emlive.sdk.lesson.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

public class LessonListResponse extends Response {
    private List<Lesson> data;

    public List<Lesson> getData() {
        return data;
    }
}
