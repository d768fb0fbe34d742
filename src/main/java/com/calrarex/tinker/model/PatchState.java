package com.calrarex.tinker.model;

/**
 * Process-wide static state; pendingVersion starts empty while pending is false.
 */
public class PatchState {

    // region 补丁状态信息
    // 当前是否有待生效的补丁
    public static boolean pending = false;
    // 待生效的补丁版本号
    public static String pendingVersion = "";
    // endregion
}
