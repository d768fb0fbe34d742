/*
 * Builds a device identifier and hands it out in three forms: the raw "id||reversed IMEI" string,
 * its Base64 form, and a key with secret characters spliced in. When system settings can be read
 * and written, resolveDeviceId looks for a stored id in two settings and then in an encrypted file
 * on external storage. Only if all three are empty does it generate a new random-based id, which
 * it writes back to every place it can. ImeiInfo supplies the IMEI, preferring a copy kept in a
 * system setting over the telephony service. The first full result is cached in a static field for
 * the rest of the process.
 */
package com.elveza.android.util.haitunutil;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.crypto.CipherUtil;
import com.elveza.android.util.crypto.HashUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public final class DeviceIdHelper {

    /**
     * Holds the first non-empty result of buildDeviceIdentity. It is volatile so a value set on
     * one thread is seen by others, though concurrent first calls may each compute it.
     */
    private static volatile String cachedDeviceKey = null;

    /** 获取设备号 */
    public static String getDeviceKey() {
        // This is the Base64 of the raw identity; a null, empty or too-short secret makes the
        // method return this value unchanged.
        String id = getEncodedDeviceId();

        if (id == null) {
            return null;
        }

        int idLen = id.length();

        if (idLen < 1) {
            return id;
        }

        // Only the first and last four characters of this secret are used, so a secret shorter
        // than four leaves the id as is.
        String secret = SecretUtil.generate(id);

        if (secret == null) {
            return id;
        }

        int secretLen = secret.length();

        if (secretLen < 4) {
            return id;
        }

        // 将密文前4位插在设备号首字符之后，后4位插在设备号末字符之前
        String prifix = secret.substring(0, 4);
        String subfix = secret.substring(secretLen - 4);

        // The id is split into first character, middle and last character. For example, id "ABCDE"
        // and secret "wxyz" give "A"+"wxyz"+"BCD"+"wxyz"+"E". A one-character id "A" has no body
        // or tail and gives "Awxyzwxyz", and "AB" gives "AwxyzwxyzB".
        String idHead = id.substring(0, 1);
        String idBody = "";
        String idTail = "";
        if (idLen >= 2) {
            if (idLen > 2)
                idBody = id.substring(1, idLen - 1);
            idTail = id.substring(idLen - 1);
        }

        StringBuilder sb = new StringBuilder(idHead);
        sb.append(prifix).append(idBody).append(subfix).append(idTail);

        return sb.toString();
    }

    public static String getEncodedDeviceId() {
        String deviceid = buildDeviceIdentity(AppContext.getAppContext());
        if (deviceid != null && !deviceid.equals("")) {
            // Encodes the default-charset bytes with NO_WRAP, so the result is a single line with
            // no line breaks.
            deviceid = Base64.encodeToString(deviceid.getBytes(),
                    Base64.NO_WRAP);
        }
        return deviceid;
    }

    public static String buildDeviceIdentity(Context context) {
        // Once the cache is set, the context argument is ignored and no settings or files are read
        // again.
        if (!TextUtils.isEmpty(cachedDeviceKey)) {
            return cachedDeviceKey;
        }

        // Stays "0" if resolveDeviceId throws, for example a SecurityException from the settings
        // or telephony calls.
        String p_id = "0";
        try {
            p_id = resolveDeviceId(context);
        } catch (Exception e) {
        }

        // readImei runs loadImeiInfo a second time, so the IMEI setting is read and written again
        // here.
        String imei = readImei(context);
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }

        // A resolved id "abc" and IMEI "12345" give "abc||54321"; a failed resolve gives
        // "0||54321".
        p_id = p_id
                + "||"
                + new StringBuffer(imei).reverse()
                .toString();
        cachedDeviceKey = p_id;

        return p_id;
    }

    /**
     * Pairs the IMEI with a flag that is false when a system-setting call threw. resolveDeviceId
     * uses the flag to choose between the stored-id path and the Android-ID-only hash.
     */
    static final class ImeiInfo {
        public final String imei;
        public final boolean imeiAvailable;

        private ImeiInfo(String imei, boolean imeiAvailable) {
            this.imei = imei;
            this.imeiAvailable = imeiAvailable;
        }

        /**
         * Telephony failures are swallowed. A null, empty or colon-containing value yields
         * defaultValue, so callers may receive the literal text "em_default_imei" as the IMEI.
         */
        private static String getImeiOrDefault(Context context,
                                               String defaultValue) {
            String imei = null;
            try {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imei = tm.getDeviceId();
                }
            } catch (Exception e) {
            }
            imei = sanitizeImei(imei);
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
            return defaultValue;
        }

        private static String sanitizeImei(String imei) {
            if (imei != null && imei.contains(":")) {
                // return empty string
                imei = "";
            }
            return imei;
        }

        /**
         * Prefers the IMEI saved in a system setting, falls back to telephony, and saves the value
         * so the next call finds it. The returned imei is never empty, because every path that
         * leaves it empty ends in getImeiOrDefault with a non-empty default.
         */
        static ImeiInfo loadImeiInfo(Context context) {
            boolean imeiAvailable = true;
            String imei = "";
            try {
                imei = Settings.System.getString(context.getContentResolver(),
                        "em_setting_info");
                if (TextUtils.isEmpty(imei)) {
                    imei = getImeiOrDefault(context, "em_default_imei");
                }
                // Runs even when the value was already present, so a failed write here also marks
                // the IMEI unavailable.
                Settings.System.putString(context.getContentResolver(),
                        "em_setting_info", imei);
            } catch (Exception e2) {
                // imei keeps any value already read before the failure; only an empty one triggers
                // a direct telephony query.
                imeiAvailable = false;
                if (TextUtils.isEmpty(imei)) {
                    imei = getImeiOrDefault(context, "em_default_imei");
                }
            }
            return new ImeiInfo(imei, imeiAvailable);
        }
    }

    private static String resolveDeviceId(Context context)
            throws SecurityException {
        ImeiInfo imeiInfo = ImeiInfo.loadImeiInfo(context);
        String imei = imeiInfo.imei;
        String is = "";
        String cached_id = "";
        String fname = null;
        String aid = getAndroidId(context);
        // Without settings access, the id is a hash of a fixed prefix plus the Android ID, and
        // nothing is stored.
        if (!imeiInfo.imeiAvailable) {
            fname = "com.elveza." + aid;
            is = HashUtil.hash(fname);
        } else {
            // First lookup is the shared device-id setting. If that is empty, it tries a setting
            // named by the hash of prefix, IMEI and Android ID, and a hit there is copied into
            // both settings and the file.
            try {
                is = Settings.System.getString(context.getContentResolver(),
                        "com.elveza.android.deviceid");
                if (TextUtils.isEmpty(is)) {
                    fname = HashUtil.hash("com.elveza." + imei + aid);
                    cached_id = Settings.System.getString(
                            context.getContentResolver(), fname);
                    if (!TextUtils.isEmpty(cached_id)) {
                        is = cached_id;
                        Settings.System.putString(context.getContentResolver(),
                                fname, cached_id);
                        Settings.System
                                .putString(context.getContentResolver(),
                                        "com.elveza.android.deviceid",
                                        cached_id);
                        writeIdToFile(imei, cached_id);
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            // Second lookup is the encrypted file, accepted only when its stored IMEI matches; a
            // hit is copied into both settings.
            if (TextUtils.isEmpty(is)) {
                cached_id = readIdFromFile(imei);
                if (!TextUtils.isEmpty(cached_id)) {
                    is = cached_id;
                    try {
                        Settings.System.putString(context.getContentResolver(),
                                fname, cached_id);
                        Settings.System
                                .putString(context.getContentResolver(),
                                        "com.elveza.android.deviceid",
                                        cached_id);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            // The random UUID makes this id impossible to recompute. It is therefore written to
            // both settings and the file, each write failing on its own, so later calls find it
            // instead of generating another.
            if (TextUtils.isEmpty(is)) {
                is = HashUtil.hash(imei + aid + UUID.randomUUID().toString());
                try {
                    Settings.System.putString(context.getContentResolver(),
                            fname, is);
                    Settings.System.putString(context.getContentResolver(),
                            "com.elveza.android.deviceid", is);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                writeIdToFile(imei, is);
            }
        }
        return is;
    }

    private static String readImei(Context context) {
        ImeiInfo imeiInfo = ImeiInfo.loadImeiInfo(context);
        String imei = imeiInfo.imei;
        return imei;
    }

    /**
     * Reads Settings.Secure "android_id"; a failure or null becomes "", so callers can concatenate
     * it without null checks.
     */
    private static String getAndroidId(Context context) {
        String aid = "";
        try {
            aid = Settings.Secure.getString(context.getContentResolver(),
                    "android_id");
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(aid)) {
            aid = "";
        }
        return aid;
    }

    /**
     * Returns "" for an empty IMEI, a read or decrypt error, or content that is not exactly one
     * matching "imei=id" pair. For example, "12345=abc" with imei "12345" gives "abc", while
     * "12345=" splits into one part and gives "".
     */
    private static String readIdFromFile(String imei) {
        String deviceid = "";
        if (TextUtils.isEmpty(imei)) {
            return deviceid;
        }
        File file = new File(Environment.getExternalStorageDirectory(),
                "eastmoney/.cuid");
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The buffer is sized from available() and filled by a single read, then decrypted as
            // one string.
            int len = fis.available();
            byte[] buf = new byte[len];
            fis.read(buf);
            fis.close();
            // Uses the same fixed key string that writeIdToFile encrypts with.
            String text = CipherUtil
                    .decrypt("ENCRYPTION_KEY_PLACEHOLDER", new String(buf));
            String[] t = text.split("=");
            if (t != null && t.length == 2) {
                if (imei.equals(t[0])) {
                    deviceid = t[1];
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
        return deviceid;
    }

    /**
     * Writes the encrypted "imei=id" pair that readIdFromFile expects, replacing earlier content.
     * An empty IMEI writes nothing, and errors are only printed.
     */
    private static void writeIdToFile(String imei, String deviceid) {
        if (TextUtils.isEmpty(imei)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(imei).append("=").append(deviceid);
        File file = new File(Environment.getExternalStorageDirectory(),
                "eastmoney/.cuid");
        FileOutputStream fos = null;
        try {
            // Creates the parent folder first, since FileOutputStream fails when it is missing.
            new File(file.getParent()).mkdirs();
            fos = new FileOutputStream(file, false);
            byte[] bS = CipherUtil.encrypt(
                    "ENCRYPTION_KEY_PLACEHOLDER", sb.toString())
                    .getBytes();
            fos.write(bS);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception e2) {
            }
        }
    }
}
