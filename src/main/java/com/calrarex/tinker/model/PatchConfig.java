package com.calrarex.tinker.model;

/**
 * Process-wide static settings; these defaults hold until code assigns new values.
 */
public class PatchConfig {

    // region 补丁配置信息
    // 补丁开关
    public static boolean enabled = false;
    // 补丁相对版本
    public static String version = "1.0";
    // 补丁模式
    public static int mode = 1;
    // 补丁投放目标设备
    public static String target = "all";
    // endregion
}
