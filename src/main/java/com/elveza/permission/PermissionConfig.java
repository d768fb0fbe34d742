package com.elveza.permission;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base of configured items that carry a permission map.
 */
public class PermissionConfig implements PermissionProvider {

    @Nullable
    protected Map<String, String> permissionDic;

    @Nullable
    @Override
    public Map<String, String> getPermission() {
        return permissionDic;
    }

    /**
     * Takes the map from its JSON object text, e.g. {"account":"on"}; empty or malformed text
     * leaves no map.
     */
    public void setPermissionDic(String json) {
        permissionDic = null;
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            permissionDic = map;
        } catch (JSONException e) {
            permissionDic = null;
        }
    }
}
