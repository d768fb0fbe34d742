/*
 * UI event the Weex module posts on EventBus. TYPE codes 0 to 5 select title, share button, share
 * click, log upload, location and file save.
 */
package com.elveza.moduleh5.weex.event;

import com.elveza.connect.BaseEvent2;

/**
 * Weex更新UI相关事件
 */
public class WXUiEvent extends BaseEvent2 {

    public static class TYPE {
        public static final int UI_SET_TITLE = 0;
        public static final int UI_SET_SHARE_BTN = 1;
        public static final int UI_SHARE_CLICK = 2;
        public static final int UI_UPOAD_LOG_CLICK = 3;
        public static final int UI_GET_LOCATION = 4;
        public static final int UI_SAVE_FILE = 5;
    }
}
