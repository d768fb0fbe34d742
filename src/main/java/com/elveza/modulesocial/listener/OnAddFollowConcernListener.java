/*
 * Callback that receives the id of the recommended account whose follow button was tapped.
 */
package com.elveza.modulesocial.listener;

public interface OnAddFollowConcernListener {
    void onAddFollowConcernItem(String id);
}
