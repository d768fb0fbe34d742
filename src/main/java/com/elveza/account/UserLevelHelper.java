/*
 * Stores the user's permission level in shared preferences and on the current user. It also turns
 * an ApiResult login reply into a level and a StatusCallback call. handleLoginResult parses the
 * reply's extra as JSON, reads its rc code and branches on the reply's subCode.
 */
package com.elveza.account;

import com.elveza.account.callback.StatusCallback;
import com.elveza.account.model.ApiResult;
import com.elveza.android.util.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLevelHelper {

    /**
     * 存储用户等级
     */
    public static void saveUserLevel(int userLevel) {
        long currentTime = System.currentTimeMillis();
        AppContext.getAppContext().getSharedPreferences("eastmoney", 0).edit().putInt("UserLevel", userLevel)
                .putLong("SaveUserLevelTime", currentTime).commit();
        // The int is cast to byte, so only values from -128 to 127 survive unchanged; the levels
        // set in this class are 0 and 3.
        AccountManager.currentUser.setPermissionStatus((byte) userLevel);
    }

    /**
     * Resets only the stored values; the current user's permission status is left as it was.
     */
    public static void clearUserLevel() {
        AppContext.getAppContext().getSharedPreferences("eastmoney", 0).edit().putInt("UserLevel", 0)
                .putLong("SaveUserLevelTime", 0)
                .putBoolean("autoopendk", false).commit();
    }

    public static void handleLoginResult(ApiResult apiResult, final boolean closeIm, StatusCallback statusCallback) {
        // Null input returns without any callback, so the caller gets no signal.
        if (apiResult == null || statusCallback == null)
            return;

        if (apiResult.isFailed()) {
            statusCallback.onStart();
            return;
        }
        JSONObject json = parseLoginResponse(apiResult);
        if (json == null) { //解析失败
            statusCallback.onStart();
            return;
        }
        String code = getResultCode(json);
        int subCode = apiResult.getSubCode();
        // Example: subCode 2001 with rc 0 saves level 3 and reports false. With rc -1, closeIm
        // true keeps the level and closeIm false resets it to 0; both report true. Subcode 2002
        // always reports false, saving level 3 and autoopendk only for rc 0. Other subCodes call
        // nothing back.
        switch (subCode) {
            case 2001:
                if (isResultOk(code)) {
                    UserLevelHelper.saveUserLevel(3);
                    statusCallback.onComplete(false);
                } else {
                    if (!closeIm) {
                        UserLevelHelper.saveUserLevel(0);
                    } else {
                        if ("-3".equals(code)) {
                            UserLevelHelper.saveUserLevel(0);
                        }
                    }
                    statusCallback.onComplete(true);
                }
                break;
            case 2002:
                if (isResultOk(code)) {
                    UserLevelHelper.saveUserLevel(3);
                    AppContext.getAppContext().getSharedPreferences("eastmoney", 0).edit()
                            .putBoolean("autoopendk", true).commit();
                }
                statusCallback.onComplete(false);
                break;
            default:
                break;
        }
    }

    /**
     * The extra must be a String; a null extra or a JSONException becomes null.
     */
    public static JSONObject parseLoginResponse(ApiResult apiResult) {
        JSONObject json;
        try {
            String respStr = (String) apiResult.getExtra();
            json = respStr == null ? null : new JSONObject(respStr);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    public static String getResultCode(JSONObject json) {
        String code = getOptString(json, "rc");
        return code;
    }

    public static boolean isResultOk(String code) {
        return code == null ? false : code.equals("0");
    }

    /**
     * A missing key and a JSON null, which optString renders as the text null, both give null, so
     * isResultOk treats them as not OK.
     */
    private static String getOptString(JSONObject json, String key) {
        String value = null;
        if (json != null && key != null && json.has(key)) {
            value = json.optString(key);
            if (value == null || value.equals("null")) {
                value = null;
            }
        }
        return value;

    }

}
