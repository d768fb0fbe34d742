/*
 * Turns an object's fields into a JSON object by reflection, walking from the runtime class up to,
 * but not including, this base class.
 */
package com.elveza.android.h5.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 传给网页的数据：字段名作为键，null值省略
 */
public class BaseH5JsonInfo {

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Class<?> cls = getClass(); cls != null && cls != BaseH5JsonInfo.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                // Static and synthetic fields, such as an inner class's outer reference, are not
                // page data.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // Subclass fields are put first, so a superclass field with the same name
                    // overwrites that key; a field that fails is printed and skipped.
                    json.put(field.getName(), field.get(this));
                } catch (IllegalAccessException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }
}
