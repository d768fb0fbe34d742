/*
 * A notice's title and content with an int CanClose and a boolean Show; unset fields read null, 0
 * and false.
 */
package com.elveza.server.kaihu.bean;

public class NoticeInfo {

    private String Title;
    private String Content;
    private int CanClose;
    private boolean Show;

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public int getCanClose() {
        return CanClose;
    }

    public boolean isShow() {
        return Show;
    }
}
