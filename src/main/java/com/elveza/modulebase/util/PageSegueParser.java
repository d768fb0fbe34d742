/*
 * Turns deep-link URIs into PageSegue objects. Each parser reads the "params" query parameter,
 * Base64-decodes it, builds a string with the platform default charset, URL-decodes that as UTF-8,
 * and hands the text to the PageSegue constructor. The variants differ in where the URI comes
 * from, which flags and extras they set, and whether a {pid} placeholder is replaced. Exceptions
 * in these decoding steps are caught and printed, leaving the method's initial null or false
 * result.
 */
package com.elveza.modulebase.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.model.PageSegue;

import java.net.URLDecoder;

/**
 * Description:页面跳转封装PageSegue的解析
 */
public final class PageSegueParser {

    private static final String logTag = PageSegueParser.class.getSimpleName();

    public static String replacePidPlaceholder(String sourceId, String pid) {
        // Returns sourceId unchanged when either value is empty; otherwise every "{pid}" is
        // replaced, so "a/{pid}/b" with pid "42" becomes "a/42/b".
        return !TextUtils.isEmpty(sourceId) && !TextUtils.isEmpty(pid) ? sourceId.replace("{pid}", pid) : sourceId;
    }

    public static PageSegue parseSegueFromIntent(Intent intent) {
        PageSegue pageSegue = null;
        if (intent != null) {
            // Any scheme on the intent marks the segue as coming from H5.
            boolean isFromH5 = !TextUtils.isEmpty(intent.getScheme());
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    String encodedParams = uri.getQueryParameter("params");
                    if (!TextUtils.isEmpty(encodedParams)) {
                        byte[] jsonBytes = Base64.decode(encodedParams, Base64.DEFAULT);
                        // The String constructor uses the platform default charset for the decoded
                        // bytes.
                        String jsonStr = new String(jsonBytes);

                        // URL-decoding runs after Base64, so "%20" or "+" in the decoded text both
                        // become a space.
                        String decodedStr = URLDecoder.decode(jsonStr, "UTF-8");

                        LogUtil.d(logTag, "jsonStr:" + decodedStr);

                        PageSegue segue = new PageSegue(decodedStr);
                        // These values come from intent extras; an absent extra sets null.
                        segue.setCtoken(intent.getStringExtra("CTOKEN"));
                        segue.setUtoken(intent.getStringExtra("UTOKEN"));
                        segue.setDisplayName(intent.getStringExtra("DISPLAYNAME"));
                        segue.setFormH5(isFromH5);
                        pageSegue = segue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return pageSegue;
    }

    public static String getActionParam(Uri uri) {
        String action = null;
        if (uri != null) {
            try {
                // Missing and empty actions both give null, so callers never receive an empty
                // string.
                String tempAction = uri.getQueryParameter("action");
                if (!TextUtils.isEmpty(tempAction)) {
                    action = tempAction;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return action;
    }

    public static String getDecodedParams(Uri uri) {
        String decodedStr = null;
        if (uri != null) {
            try {
                String encodedParams = uri.getQueryParameter("params");
                if (!TextUtils.isEmpty(encodedParams)) {
                    byte[] jsonBytes = Base64.decode(encodedParams, Base64.DEFAULT);
                    String jsonStr = new String(jsonBytes);

                    // Returns the decoded text without building a PageSegue, so callers parse it
                    // themselves.
                    decodedStr = URLDecoder.decode(jsonStr, "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decodedStr;
    }

    public static PageSegue parseSegueFromUri(Uri uri) {
        PageSegue pageSegue = null;
        if (uri != null) {
            try {
                String encodedParams = uri.getQueryParameter("params");
                if (!TextUtils.isEmpty(encodedParams)) {
                    byte[] jsonBytes = Base64.decode(encodedParams, Base64.DEFAULT);
                    String jsonStr = new String(jsonBytes);

                    String decodedStr = URLDecoder.decode(jsonStr, "UTF-8");
                    pageSegue = new PageSegue(decodedStr);
                    // Always marked as coming from H5, unlike the intent variant, which checks the
                    // scheme.
                    pageSegue.setFormH5(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pageSegue;
    }

    public static PageSegue parseSegue(String url) {
        Uri uri = Uri.parse(url);
        return parseSegueFromUri(uri);
    }

    public static PageSegue parseSegueWithPid(String url, String pid) {
        PageSegue pageSegue = null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            try {
                String encodedParams = uri.getQueryParameter("params");
                if (!TextUtils.isEmpty(encodedParams)) {
                    byte[] jsonBytes = Base64.decode(encodedParams, Base64.DEFAULT);
                    String jsonStr = new String(jsonBytes);
                    String decodedStr = URLDecoder.decode(jsonStr, "UTF-8");
                    // The placeholder is replaced in the decoded text before PageSegue parses it,
                    // so it can appear anywhere in the payload.
                    if (!TextUtils.isEmpty(pid)) {
                        decodedStr = decodedStr.replace("{pid}", pid);
                    }
                    pageSegue = new PageSegue(decodedStr);
                    pageSegue.setFormH5(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pageSegue;
    }

    public static boolean isAndVersionSupported(String url) {
        boolean isAndVersionSupport = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            try {
                String encodedParams = uri.getQueryParameter("params");
                if (!TextUtils.isEmpty(encodedParams)) {
                    byte[] jsonBytes = Base64.decode(encodedParams, Base64.DEFAULT);
                    String jsonStr = new String(jsonBytes);
                    String decodedStr = URLDecoder.decode(jsonStr, "UTF-8");

                    PageSegue pageSegue = new PageSegue(decodedStr);
                    // False when url is empty, "params" is missing, or any decoding step throws.
                    isAndVersionSupport = pageSegue.isAndVersionSupport();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isAndVersionSupport;
    }

}
