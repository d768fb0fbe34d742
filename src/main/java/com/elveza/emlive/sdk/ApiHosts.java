/*
 * Holds the service endpoints, the socket host and port, and the request timeout as public,
 * non-final static fields. Any code may reassign them at runtime, and readers get whatever value
 * is current when they read it.
 */
package com.elveza.emlive.sdk;

public class ApiHosts {

    public static String snsHost = "https://sns.lvb.example";
    public static String listHost = "https://list.lvb.example";
    public static String sostockHost = "https://sostock.lvb.example";
    public static String commentHost = "https://commentapi.lvb.example";
    public static String albumHost = "https://album.lvb.example";
    public static String h5Host = "https://h5.lvb.example";
    public static String h5BackupHost = "https://h5.lvb.example";
    public static String hdHost = "https://hd.lvb.example";
    public static String cfdrHost = "https://cfdrapi.example";
    public static String paymentHost  = "https://lvbpayment.example";
    /**
     * Has no scheme, unlike the HTTP hosts above, and is paired with imSocketPort.
     */
    public static String imSocketHost = "imsocket.lvb.example";
    public static int imSocketPort = 9000;
    /**
     * 20000 ms is 20 seconds.
     */
    public static int timeoutMs = 20000;

    public static String extraParam1 = "";
    public static String extraParam2 = "";
}
