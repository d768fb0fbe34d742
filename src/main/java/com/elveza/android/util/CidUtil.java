package com.elveza.android.util;

/**
 * 由用户号生成 CID
 */
public class CidUtil {

    public static final Generator generator = new Generator();

    public static class Generator {
        /** CID 为用户号的 MD5；用户号为空时 CID 也为空 */
        public String generate(String uid) {
            return uid == null || uid.length() == 0 ? "" : HashUtil.md5(uid);
        }
    }
}
