/*
 * Holds one page jump: its type, page name, destination class, an h5-origin flag, token and
 * display-name fields, and a map of extra parameters. The String constructor fills these from JSON
 * text, while the no-arg constructor plus the setters builds one by hand. Callers read parameters
 * through getDataValueByKey and check isAndVersionSupport. Both read the same map and return null
 * or false when it is null.
 */
package com.elveza.android.util.haitunutil.model;

import com.elveza.android.util.VersionUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面跳转类。
 *
 */
public class PageSegue implements Serializable {

    /**
     * Key names of the accepted JSON; TYPE, PAGE, DEST_CLASS and SEGUE_PARAMS equal the literal
     * keys the String constructor reads.
     */
    public static final String TYPE = "type";
    public static final String PAGE = "page";
    /** 控制来自h5的跳转*/
    public static final String IS_FORM_H5 = "isFormH5";
    public static final String DEST_CLASS = "destClass";
    public static final String SEGUE = "segue";
    /** 跳转项中携带的参数*/
    public static final String SEGUE_PARAMS = "segueParams";
    /** 跳转判断版本参数*/
    public static final String AND_VERSION = "and_version";

    /** 跳转的界面类型 */
    private String type;
    /** 具体的界面名称 */
    private String page;
    private boolean isFormH5;
    private String destClass;

    /**
     * ctoken, utoken and displayName are never read from JSON; only their setters change them.
     */
    private String ctoken;

    private String utoken;

    private String displayName;

    /** 跳转的界面可以定义的参数*/
    private HashMap<String, Object> segueParams;

    /** 默认可不加参数*/
    public PageSegue() {

    }

    /**
     * 跳转相关的配置
     *
     * @param segueParams 数据
     */
    public PageSegue(String segueParams) {
        try {
            // On a parse failure the exception is printed and swallowed, so every field keeps its
            // default, with isFormH5 false. After a successful parse, a missing key gives an empty
            // string from optString, not null.
            JSONObject jsonObject = new JSONObject(segueParams);
            type = jsonObject.optString("type");
            page = jsonObject.optString("page");
            destClass = jsonObject.optString("destClass");
            isFormH5 = true;
            // A missing or non-object segueParams leaves the map null, not empty.
            this.segueParams = toHashMap(jsonObject.optJSONObject("segueParams"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public boolean isFormH5() {
        return isFormH5;
    }

    public void setFormH5(boolean formH5) {
        isFormH5 = formH5;
    }

    public String getDestClass() {
        return destClass;
    }

    public void setDestClass(String destClass) {
        this.destClass = destClass;
    }

    public String getCtoken() {
        return ctoken;
    }

    public void setCtoken(String ctoken) {
        this.ctoken = ctoken;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HashMap<String, Object> getSegueParams() {
        return segueParams;
    }

    public void setSegueParams(HashMap<String, Object> segueParams) {
        this.segueParams = segueParams;
    }

    /**
     * 跳转的界面可以定义的参
     * @param jsonObject jsonObject
     * @return 数据
     */
    private HashMap<String, Object> toHashMap(JSONObject jsonObject) {
        // Copies each top-level key with its raw value, so nested objects stay JSON types; null
        // input yields a null map.
        HashMap<String, Object> map = null;
        if (jsonObject == null) {
        } else {
            map = new HashMap<String, Object>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String elementKey = String.valueOf(iterator.next());
                Object obj = null;
                try {
                    obj = jsonObject.get(elementKey);
                    map.put(String.valueOf(elementKey), obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * 获取跳转界面可以定义的参数
     * @param key  key
     * @param <T> T
     * @return T
     */
    public <T> T getDataValueByKey(String key) {
        // The cast is unchecked, so a wrong T fails at the caller's assignment rather than here; a
        // missing key returns null.
        return segueParams != null? (T) segueParams.get(key):null;
    }

    /**
     *是否支持当前android版本。
     * 参数中的 and_version 不大于当前版本号时支持。
     * @return 是否支持当前android版本
     */
    public boolean isAndVersionSupport() {
        boolean or = false;
        // 版本相关
        if (segueParams != null && segueParams.containsKey(AND_VERSION)) {
            try {
                // Unboxing needs an Integer value; any other type throws, is caught, and leaves
                // the result false. Example: and_version 20 with version code 25 gives true, and
                // 30 gives false; a missing key also gives false.
                int ver = (int) segueParams.get(AND_VERSION);
                or = ver <= VersionUtil.getVersionCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return or;
    }

}
