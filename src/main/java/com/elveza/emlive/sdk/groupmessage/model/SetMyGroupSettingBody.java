/*
 * Collects the settings a member sets for themself in one group, with the group id taken from
 * GroupIdBody. A field never set keeps its Java default, null for the strings and false for the
 * flags.
 */
package com.elveza.emlive.sdk.groupmessage.model;

/**
 * The current member's own settings in a group.
 */
public class SetMyGroupSettingBody extends GroupIdBody {

    /**
     * Matches the mark that GroupUser decodes from the Mark key.
     */
    private String mark;

    private String description;

    /**
     * Left false unless setMessageAlert is called, so a body built without it carries the alert as
     * off.
     */
    private boolean messageAlert;

    private boolean closeDistanceDisplay;

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isMessageAlert() {
        return messageAlert;
    }

    public void setMessageAlert(boolean messageAlert) {
        this.messageAlert = messageAlert;
    }

    public boolean isCloseDistanceDisplay() {
        return closeDistanceDisplay;
    }

    public void setCloseDistanceDisplay(boolean closeDistanceDisplay) {
        this.closeDistanceDisplay = closeDistanceDisplay;
    }
}
