// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): the render error codes.
package com.taobao.weex;

public class WXRenderErrorCode {

    public enum DegradPassivityCode {
        WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED("-1002", "bundle download failed"),
        WX_DEGRAD_ERR_ENGINE_UNAVAILABLE("-1004", "the weex engine can't run here");

        private final String mCode;
        private final String mDescription;

        DegradPassivityCode(String code, String description) {
            mCode = code;
            mDescription = description;
        }

        public String getDegradErrorCode() {
            return mCode;
        }

        public String getDegradErrorMsg() {
            return mDescription;
        }
    }
}
