/*
 * Builds avatar URLs from a user id, size and version through avatarUrlFormat, and rewrites image
 * URLs to a requested size in getSizedUrl, which many other methods here call with a given size or
 * a fixed 180 or 640. It also turns the identify value into a yes/no check, converts
 * emotional-state codes to and from their labels, and formats counts through NumberFormatUtil.
 */
package com.elveza.android.util.haitunutil;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.util.NumberFormatUtil;

/**
 * 头像与图片地址：头像按用户号和尺寸拼地址，其他图片在地址后加 OSS 的缩放参数；
 * 以及认证标记、情感状态和计数的显示
 */
public class ImageUrlUtil {

    /** 头像地址：用户号、尺寸、版本 */
    public static String avatarUrlFormat = "http://avatar.live.example/qface/%s/%s?v=%s";

    /**
     * A URL that already contains this marker is returned unchanged by getSizedUrl.
     */
    private static final String OSS_RESIZE = "x-oss-process=image/resize,";
    /**
     * Only matched at the end of a URL; both {w} and {h} are filled with the same size.
     */
    private static final String SIZE_TEMPLATE = "m_lfit,w_{w},h_{h}";

    /** 认证（加 V）用户的 identify 值 */
    private static final int IDENTIFY_VERIFIED = 1;

    /**
     * Each label's index plus one is its emotion code, so this order fixes codes 1 to 4.
     */
    private static final String[] EMOTIONS = {"单身", "恋爱中", "已婚", "保密"};

    public static String getAvatarUrl(String uid, String size) {
        return getAvatarUrlWithVersion(uid, size, "");
    }

    public static String getAvatarUrlWithVersion(String uid, String size, String version) {
        // A null version becomes an empty string, so the v parameter is still present in the
        // result.
        return String.format(avatarUrlFormat, uid, size, version == null ? "" : version);
    }

    public static String getPortraitUrl(String uid, String size) {
        return getAvatarUrl(uid, size);
    }

    public static String resize(String uid, String size) {
        return getAvatarUrl(uid, size);
    }

    /**
     * 给图片地址换上尺寸：头像地址换尺寸那一段；带 {w}/{h} 占位的填上尺寸；
     * 已经带缩放参数的不再改；其他地址加上 OSS 缩放参数。空地址原样返回。
     */
    public static String getSizedUrl(String url, String size) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Example: ".../qface/123/100?v=2" with size 180. uidStart points past "/qface/",
        // sizeStart is the slash after 123, and sizeEnd stops at '?'. The result is
        // ".../qface/123/180?v=2".
        int qface = url.indexOf("/qface/");
        if (qface >= 0) {
            int uidStart = qface + "/qface/".length();
            int sizeStart = url.indexOf('/', uidStart);
            // Without a slash after the user id there is no size segment to replace, so the URL is
            // kept as is.
            if (sizeStart > 0) {
                int sizeEnd = sizeStart + 1;
                while (sizeEnd < url.length() && url.charAt(sizeEnd) != '/' && url.charAt(sizeEnd) != '?') {
                    sizeEnd++;
                }
                return url.substring(0, sizeStart + 1) + size + url.substring(sizeEnd);
            }
            return url;
        }
        if (url.endsWith(SIZE_TEMPLATE)) {
            return url.replace("{w}", size).replace("{h}", size);
        }
        if (url.contains(OSS_RESIZE)) {
            return url;
        }
        // Example: "a.jpg" with 640 becomes "a.jpg?x-oss-process=image/resize,w_640"; a URL that
        // already has a query string is joined with & instead.
        return url + (url.contains("?") ? "&" : "?") + OSS_RESIZE + "w_" + size;
    }

    public static String getResizedUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String getResizedImageUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String getSizedImageUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String resizeImageUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String resizeUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String toResizedUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String getThumbnailUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String withSizeParam(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String appendSizeParam(String url, String size) {
        return getSizedUrl(url, size);
    }

    /** 小图：180 */
    public static String getSmallImageUrl(String url) {
        return getSizedUrl(url, "180");
    }

    public static String toSmallAvatarUrl(String url) {
        return getSizedUrl(url, "180");
    }

    public static String toAvatarUrl(String url) {
        return getSizedUrl(url, "180");
    }

    public static String convertUrl(String url) {
        return getSizedUrl(url, "180");
    }

    public static String formatUrl(String url) {
        return getSizedUrl(url, "180");
    }

    public static String formatAvatarUrl(String url) {
        return getSizedUrl(url, "180");
    }

    /** 大图：640 */
    public static String getFullUrl(String url) {
        return getSizedUrl(url, "640");
    }

    public static String getCoverUrl(String url) {
        return getSizedUrl(url, "640");
    }

    public static Uri getImageUri(String url) {
        // A null url is replaced by an empty string before sizing, and getSizedUrl returns that
        // unchanged, so Uri.parse never receives null.
        return Uri.parse(getSizedUrl(url == null ? "" : url, "640"));
    }

    public static boolean isIdentified(int identify) {
        // Only the value 1 passes; every identify check below returns this same result.
        return identify == IDENTIFY_VERIFIED;
    }

    public static boolean isVerified(int identify) {
        return isIdentified(identify);
    }

    public static boolean isVip(int identify) {
        return isIdentified(identify);
    }

    public static boolean isVipIdentify(int identify) {
        return isIdentified(identify);
    }

    public static boolean isVipType(int identify) {
        return isIdentified(identify);
    }

    public static boolean isValidIdentify(int identify) {
        return isIdentified(identify);
    }

    public static boolean isIdentifyValid(int identify) {
        return isIdentified(identify);
    }

    public static boolean hasIdentify(int identify) {
        return isIdentified(identify);
    }

    public static boolean hasIdentifyBadge(int identify) {
        return isIdentified(identify);
    }

    public static boolean isAuthenticated(int identify) {
        return isIdentified(identify);
    }

    public static boolean getVipIconUrl(int identify) {
        return isIdentified(identify);
    }

    /** 情感状态 1 单身、2 恋爱中、3 已婚、4 保密 的显示文字；其他值为空串 */
    public static String getEmotionUrl(int type) {
        // Example: 2 gives EMOTIONS[1]; 0 or 5 fall outside 1..length and give an empty string.
        return type >= 1 && type <= EMOTIONS.length ? EMOTIONS[type - 1] : "";
    }

    /** getEmotionUrl 的反查；认不出时为 0 */
    public static int getEmotionType(String emotion) {
        // The comparison is exact and case-sensitive; a null emotion matches nothing and gives 0.
        for (int i = 0; i < EMOTIONS.length; i++) {
            if (EMOTIONS[i].equals(emotion)) {
                return i + 1;
            }
        }
        return 0;
    }

    public static int parseAffectiveState(String emotion) {
        return getEmotionType(emotion);
    }

    public static String formatCount(long count) {
        return NumberFormatUtil.formatCount(count);
    }
}
