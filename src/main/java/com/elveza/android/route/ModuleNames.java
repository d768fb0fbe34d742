/*
 * Module name constants. Wrapping each literal in String.valueOf keeps it from being a
 * compile-time constant, so other classes read the field at run time instead of inlining the text.
 */
package com.elveza.android.route;

public class ModuleNames {
    public static final String account = String.valueOf("account");
    public static final String guba = String.valueOf("guba");
    public static final String kaihu = String.valueOf("kaihu");
    public static final String launcher = String.valueOf("launcher");
    public static final String h5 = String.valueOf("h5");
    public static final String live = String.valueOf("live");
    public static final String news = String.valueOf("news");
    public static final String portfolio = String.valueOf("portfolio");
    public static final String stock = String.valueOf("stock");
    public static final String stockTable = String.valueOf("stock-table");
    public static final String trade = String.valueOf("trade");
}
