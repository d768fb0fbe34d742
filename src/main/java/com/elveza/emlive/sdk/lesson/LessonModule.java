/*
 * Empty BaseEvent2 subclass; LessonServiceImpl creates it in createLessonModule.
 */
package com.elveza.emlive.sdk.lesson;

import com.elveza.connect.BaseEvent2;

public class LessonModule extends BaseEvent2 {
}
