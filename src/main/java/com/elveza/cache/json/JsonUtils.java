package com.elveza.cache.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * <ol>
 * func:JSON工具类，实现JAVA对象和JSON格式数据的转换。
 * </ol>
 */
public class JsonUtils {

    /**
     * <ol>
     * func:将JAVA对象转换成json字符串
     * </ol>
     *
     * @param object
     * @return String
     */
    public static String toJson(Object object) {
        return toJson(object, null, false, null, null, false);
    }

    /**
     * <ol>
     * func:将Java对象转换成json字符串
     * </ol>
     *
     * @param object 数据源
     * @param type   java对象类型，可为空
     * @param exp_ns
     * @param version 版本条件，可为空
     * @param dateFormat 设置时间格式
     * @param escape_html
     * @return String
     */
    public static String toJson(Object object, Type type, boolean exp_ns, Double version, String dateFormat,
                                boolean escape_html) {
        String jsonStr = "";
        if (object == null) {
            return jsonStr;
        }
        GsonBuilder s = new GsonBuilder();
        if (exp_ns) {
            s.excludeFieldsWithoutExposeAnnotation();
        }
        if (version != null) {
            s.setVersion(version);
        }
        if (TextUtils.isEmpty(dateFormat)) {
            dateFormat = "yyyy-MM-dd HH:mm:ss";
        }
        s.setDateFormat(dateFormat);
        if (escape_html) {
            s.disableHtmlEscaping();
        }
        return toJson(object, type, s);
    }

    /**
     * <ol>
     * func:将Java对象转换成json字符串
     * </ol>
     *
     * @param object 数据源
     * @param type   java对象类型，可为空
     * @param s      GsonBuilder
     * @return String
     */
    public static String toJson(Object object, Type type, GsonBuilder s) {
        String jsonStr = "";
        if (object == null) {
            return jsonStr;
        }
        Gson jsonObj = null;
        if (s == null) {
            jsonObj = new Gson();
        } else {
            jsonObj = s.create();
        }
        try {
            if (type == null) {
                jsonStr = jsonObj.toJson(object);
            } else {
                jsonStr = jsonObj.toJson(object, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 如果解析异常则返回空对象
            if (object instanceof Collection<?> || object instanceof Iterator<?> || object instanceof Enumeration<?>
                    || object.getClass().isArray()) {
                jsonStr = "[]";
            } else {
                jsonStr = "{}";
            }
        }
        return jsonStr;
    }

    /**
     * <ol>
     * func:将Json格式的数据转换为java对象
     * </ol>
     *
     * @param json
     * @param cls
     * @return
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return fromJson(json, cls, (String) null);
    }

    /**
     * <ol>
     * func:将Json格式的数据转换为java对象
     * </ol>
     *
     * @param json
     * @param typeOfT
     * @return
     */
    public static <T> T fromJson(String json, TypeToken<T> typeOfT) {
        return fromJson(json, typeOfT, null);
    }

    /**
     * <ol>
     * func:将Json格式的数据转换为java对象
     * </ol>
     *
     * @param json
     * @param typeOfT
     * @param dateFormat 设置时间格式
     * @return
     */
    public static <T> T fromJson(String json, TypeToken<T> typeOfT, String dateFormat) {
        return fromJson(json, typeOfT.getType(), dateFormat);
    }

    /**
     * <ol>
     * func:将Json格式的数据转换为java对象
     * </ol>
     *
     * @param json
     * @param cls
     * @param dateFormat 设置时间格式
     * @return
     */
    public static <T> T fromJson(String json, Class<T> cls, String dateFormat) {
        // 判断空 返回空对象
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        T object = null;
        GsonBuilder builder = new GsonBuilder();
        if (TextUtils.isEmpty(dateFormat)) {
            dateFormat = "yyyy-MM-dd HH:mm:ss";
        }
        builder.setDateFormat(dateFormat);
        Gson gson = builder.create();
        // 捕获异常 返回空对象
        try {
            object = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * <ol>
     * func:将Json格式的数据转换为java对象
     * </ol>
     *
     * @param json
     * @param type
     * @param dateFormat 设置时间格式
     * @return
     */
    public static <T> T fromJson(String json, Type type, String dateFormat) {
        T object = null;
        if (!TextUtils.isEmpty(json)) {
            GsonBuilder builder = new GsonBuilder();
            if (TextUtils.isEmpty(dateFormat)) {
                dateFormat = "yyyy-MM-dd HH:mm:ss";
            }
            builder.setDateFormat(dateFormat);
            Gson gson = builder.create();
            try {
                object = gson.fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }

}
