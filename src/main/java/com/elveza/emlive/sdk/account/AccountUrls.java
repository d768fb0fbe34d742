/*
 * Holds three base URLs, for the account, code and avatar-upload services, as mutable public
 * static fields.
 */
package com.elveza.emlive.sdk.account;

public class AccountUrls {
    public static String accountUrl = "https://account.streaming.example";
    public static String codeUrl = "https://code.streaming.example";
    public static String avatarUploadUrl = "https://avatarupload.streaming.example";
}
