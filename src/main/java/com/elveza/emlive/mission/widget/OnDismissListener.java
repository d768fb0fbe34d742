/*
 * Callback with no arguments, which MissionListDialog uses to pass on dismissals.
 */
package com.elveza.emlive.mission.widget;

public interface OnDismissListener {

    void onDismiss();
}
