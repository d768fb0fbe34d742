/*
 * Declares one request for a page of hot lessons, returning an EMRequest.
 */
package com.elveza.emlive.sdk.lesson.service;

import com.elveza.connect.EMRequest;

public interface LessonService {
    EMRequest getHotLessons(int page, int count);
}
