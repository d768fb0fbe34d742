/*
 * Single-callback contract through which the implementer is told to refresh.
 */
package com.elveza.moduleme.view;

public interface RefreshView {
    void refresh();
}
