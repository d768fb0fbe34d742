package com.elveza.server.kaihu.util;

import java.security.MessageDigest;

public class KaihuHelper {

    private static String token;

    public static String getToken() {
        // Never null: an unset token yields "", and callers send that as the Cookie header value.
        return token != null ? token : "";
    }

    public static void setToken(String token) {
        KaihuHelper.token = token;
    }

    /**
     * The account id is the "hash" item of the stored cookie, the hashcode a returning user logs
     * in with. "" when the cookie holds no such item.
     */
    public static String getAccountId() {
        String accountId = "";
        for (String item : getToken().split(";")) {
            item = item.trim();
            if (item.startsWith("hash=")) {
                accountId = item.substring(5);
            }
        }
        return accountId;
    }

    public static String md5(String string) {
        if (string == null) {
            return "";
        }

        MessageDigest msgDigest;

        try {
            msgDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        char chars[] = string.toCharArray();

        // only the low byte of each char is hashed
        byte bytes[] = new byte[chars.length];

        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
        }
        byte encoded[] = msgDigest.digest(bytes);
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < encoded.length; i++) {
            // Masking with 0xff stops sign extension, and a single digit such as "a" for 0x0a gets
            // a leading zero, so the result is always 32 hex chars.
            String hex = Integer.toHexString(0xff & encoded[i]);
            if (hex.length() == 1)
                hexString.append("0");
            hexString.append(hex);
        }
        return hexString.toString();
    }
}
