package com.elveza.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.wire.WireTypeAdapterFactory;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JAVA OBJECT <-> JSON DATA
 */
public final class JsonUtil {

    /**
     * JAVA OBJECT -> JSON String
     *
     * @param o
     * @return
     */
    public static String toJson(Object o) {
        // Defaults: no declared type, compact output, no version, "yyyy-MM-dd HH:mm:ss" dates,
        // nulls omitted.
        return toJson(o, null, false, null, null, false);
    }

    /**
     * JAVA OBJECT -> JSON String, input settings
     *
     * @param o
     * @param type           {@link Type} the specific genericType of src or <code>null</code>.
     * @param pretty         格式化输出
     * @param version        版本号, <code>null</code>时不设置
     * @param datePattern    日期格式, 为空时使用 yyyy-MM-dd HH:mm:ss
     * @param serializeNulls 输出null字段
     * @return
     */
    public static String toJson(Object o, Type type, boolean pretty, Double version, String datePattern, boolean serializeNulls) {
        // A null object yields "{}", not "null".
        String json = "{}";
        if (null != o) {
            GsonBuilder gsBuilder = new GsonBuilder();
            // 处理protobuf(Wire)自动生成类
            gsBuilder.registerTypeAdapterFactory(new WireTypeAdapterFactory());
            if (pretty) {
                gsBuilder.setPrettyPrinting();
            }
            if (null != version) {
                gsBuilder.setVersion(version);
            }
            if (StringUtil.isEmpty(datePattern)) {
                datePattern = "yyyy-MM-dd HH:mm:ss";
            }
            gsBuilder.setDateFormat(datePattern);
            if (serializeNulls) {
                gsBuilder.serializeNulls();
            }
            json = toJson(o, type, gsBuilder);
        }
        return json;
    }

    /**
     * JAVA OBJECT -> JSON String, input GsonBuilder.
     *
     * @param o          Object
     * @param type       {@link Type} the specific genericType of src or <code>null</code>.
     * @param gsBuilder  {@link GsonBuilder} or <code>null</code> to use a default Gson.
     * @return
     */
    public static String toJson(Object o, Type type, GsonBuilder gsBuilder) {
        String json = "{}";
        if (null != o) {
            // A new Gson per call; a null builder gives a plain Gson without the Wire factory or
            // the date format.
            Gson gson = gsBuilder == null ? new Gson() : gsBuilder.create();
            try {
                json = (type == null ? gson.toJson(o) : gson.toJson(o, type));
            } catch (Exception e) {
                e.printStackTrace();
                // On failure, collection, iterator, enumeration and array inputs get "[]",
                // everything else keeps "{}". The error is only printed.
                if (o instanceof Collection || o instanceof Iterator || o instanceof Enumeration || o.getClass().isArray()) {
                    json = "[]";
                }
            }
        }
        return json;
    }

    /**
     * JSON DATA -> JAVA OBJECT
     *
     * @param json  String
     * @param clazz Class
     * @return null means some input parameters are wrong.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, clazz, (String) null);
    }

    /**
     * JSON DATA -> JAVA OBJECT
     *
     * @param json   String
     * @param genType Type
     * @return null means some input parameters are wrong.
     */
    public static <T> T fromJson(String json, Type genType) {
        return fromJson(json, genType, (String) null);
    }

    /**
     * JSON DATA -> JAVA OBJECT
     *
     * @param json          String
     * @param typeToken     TypeToken<T>
     * @return null means some input parameters are wrong.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken, null);
    }

    /**
     * JSON DATA -> JAVA OBJECT
     *
     * @param json        String
     * @param clazz       Class
     * @param datePattern String
     * @return null means some input parameters are wrong.
     */
    public static <T> T fromJson(String json, Class<T> clazz, String datePattern) {
        T retObj = null;
        GsonBuilder gsBuilder;
        Gson gson;
        // Null or empty json returns null without parsing. Parse errors are printed and also give
        // null, so null does not tell bad input from a JSON null.
        if (!StringUtil.isEmpty(json)) {
            gsBuilder = new GsonBuilder();
            if (StringUtil.isEmpty(datePattern)) {
                datePattern = "yyyy-MM-dd HH:mm:ss";
            }
            gsBuilder.setDateFormat(datePattern);
            gson = gsBuilder.create();
            try {
                retObj = gson.fromJson(json, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retObj;
    }

    /**
     * JSON DATA -> JAVA OBJECT
     *
     * @param json        String
     * @param genType     Type
     * @param datePattern String
     * @return null means some input parameters are wrong.
     */
    public static <T> T fromJson(String json, Type genType, String datePattern) {
        T retObj = null;
        GsonBuilder gsBuilder;
        Gson gson;
        if (!StringUtil.isEmpty(json)) {
            gsBuilder = new GsonBuilder();
            if (StringUtil.isEmpty(datePattern)) {
                datePattern = "yyyy-MM-dd HH:mm:ss";
            }
            gsBuilder.setDateFormat(datePattern);
            gson = gsBuilder.create();
            try {
                retObj = gson.fromJson(json, genType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retObj;
    }

    /**
     * JSON DATA -> JAVA OBJECT
     *
     * @param json      String
     * @param typeToken TypeToken<T>
     * @return null means some input parameters are wrong.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken, String datePattern) {
        return fromJson(json, typeToken.getType(), datePattern);
    }

    /**
     * 判断json字符串是否可用
     *
     * @param json
     * @return
     */
    public static boolean isValidJson(String json) {
        // Accepts only text that parses as an object or an array; a bare value such as "1" returns
        // false.
        try {
            new JSONObject(json);
        } catch (JSONException ex) {
            try {
                new JSONArray(json);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }
}
