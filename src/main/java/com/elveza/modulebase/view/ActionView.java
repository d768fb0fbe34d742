/*
 * Callbacks a view implements for per-item actions (follow, block, report, delete, edit, share,
 * copy, top) and for refreshing everything.
 */
package com.elveza.modulebase.view;

public interface ActionView {

    void onFollowAction(String roomId, String name);

    void onBlockAction(String userId, String name);

    void onReportAction(String userId, String name);

    void onDeleteAction(String recordId);

    void onEditAction(String recordId);

    void onShareAction(String recordId);

    void onCopyAction(String recordId);

    void onTopAction(String roomId);

    void onRefreshAll();
}
