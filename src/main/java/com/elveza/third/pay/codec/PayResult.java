/*
 * Parses a semicolon-separated string of name={value} items into status, memo and result, then
 * checks an RSA signature embedded in the result. parse must run before the getters and
 * isVerified, which otherwise return empty strings and false. PayCallbackHandler creates one
 * instance per message.
 */
package com.elveza.third.pay.codec;

import android.text.TextUtils;

import com.ZhiboThirdKeyUtil;

import org.json.JSONObject;

public class PayResult {

    private String resultStatus = "";
    private String memo = "";
    private String result = "";
    private boolean verified = false;

    /**
     * Items are matched with spaces removed. The resultStatus and memo values also lose their
     * spaces, while result keeps them because it is extracted from the untouched item. Any
     * exception resets all four fields, so a half-filled result is not left behind.
     */
    public void parse(String objData) {
        try {
            if (!TextUtils.isEmpty(objData)) {
                String[] resultParams = objData.split(";");
                for (String resultParam : resultParams) {
                    if (resultParam.replaceAll(" ", "").startsWith("resultStatus=")) {
                        resultStatus = extral(resultParam.replaceAll(" ", ""), "resultStatus");
                    }
                    if (resultParam.replaceAll(" ", "").startsWith("result=")) {
                        result = extral(resultParam, "result");
                    }
                    if (resultParam.replaceAll(" ", "").startsWith("memo=")) {
                        memo = extral(resultParam.replaceAll(" ", ""), "memo");
                    }
                }
                // Any braces still inside the extracted result are removed before verification.
                String req = result.replace("{", "").replace("}", "");
                verified = verifySign(req);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            resultStatus = "";
            memo = "";
            result = "";
            verified = false;
        }
    }

    private String extral(String content, String name) {
        String prefix = name + "={";
        int start = content.indexOf(prefix);
        // Takes the text after name={ up to the last } in the item, so resultStatus={9000} gives
        // 9000.
        String value = content.substring(start + prefix.length(), content.lastIndexOf("}"));
        return value;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * The signed content is everything before &sign_type=, quotes included, while sign_type and
     * sign come from the key/value map with quotes removed. Example:
     * a="1"&sign_type="RSA"&sign="x" verifies a="1" against x. Returns false for any other sign
     * type and whenever a step throws, such as when &sign_type= is missing.
     */
    private boolean verifySign(String obj) {
        try {
            if (!TextUtils.isEmpty(obj)) {
                JSONObject resultObj = parseKeyValues(obj, "&");
                String result = obj.substring(0, obj.indexOf("&sign_type="));
                String signType = resultObj.getString("sign_type");
                String sign = resultObj.getString("sign");
                if (signType.equalsIgnoreCase("RSA")) {
                    return RsaVerifier.verify(result, sign, ZhiboThirdKeyUtil.getAlipayKey());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Splits each item at its first '=', so values may themselves contain '=', and a later
     * duplicate key overwrites an earlier one. Returns null for empty input or when any item lacks
     * '='.
     */
    public JSONObject parseKeyValues(String data, String splitStr) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(splitStr)) {
            return null;
        }
        JSONObject keyValues = new JSONObject();
        try {
            String[] items = data.split(splitStr);
            for (int i = 0; i < items.length; i++) {
                String item = items[i];
                String key = item.substring(0, item.indexOf("="));
                String value = item.substring(item.indexOf("=") + 1, item.length());
                keyValues.put(key, value.replaceAll("\"", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return keyValues;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
