/*
 * Holds a global loginInProgress flag and a Serializable settings object for the login screen. The
 * settings are a hint text, null until set, and flags for three third-party login entries that all
 * default to true, so a caller only clears the ones to hide.
 */
package com.elveza.account;

import java.io.Serializable;

/**
 * 其他地方调用显示登录界面时一些帮助
 */
public class LoginHelper {

    /**
     * A plain public static field with no synchronization; any code may read or flip it.
     */
    public static boolean loginInProgress = false;

    /**
     * 登录界面显示配置
     */
    public static class LoginDisplayController implements Serializable {

        /**
         * A fixed value keeps serialized copies compatible as long as the fields stay unchanged.
         */
        private static final long serialVersionUID = 1L;

        /**
         * 登录界面的提示信息
         */
        private String displayHint;

        /**
         * 是否显示微信登录 默认显示
         */
        private boolean displayWechatFlag = true;

        /**
         * 是否显示QQ登录 默认显示
         */
        private boolean displayQQFlag = true;

        /**
         * 是否显示新浪登录 默认是显示的
         */
        private boolean displaySinaFlag = true;

        public void setDisplayHint(String displayHint) {
            this.displayHint = displayHint;
        }

        public void setDisplayWechatFlag(boolean displayWechatFlag) {
            this.displayWechatFlag = displayWechatFlag;
        }

        public void setDisplayQQFlag(boolean displayQQFlag) {
            this.displayQQFlag = displayQQFlag;
        }

        public void setDisplaySinaFlag(boolean displaySinaFlag) {
            this.displaySinaFlag = displaySinaFlag;
        }

        public String getDisplayHint() {
            return displayHint;
        }

        public boolean isDisplayWechatFlag() {
            return displayWechatFlag;
        }

        public boolean isDisplayQQFlag() {
            return displayQQFlag;
        }

        public boolean isDisplaySinaFlag() {
            return displaySinaFlag;
        }
    }

}
