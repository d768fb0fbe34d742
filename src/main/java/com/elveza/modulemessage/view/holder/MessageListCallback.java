/*
 * Lets a view holder reach its list: read the items, remove or refresh one by position, get the
 * click presenter and query active and enabled state.
 */
package com.elveza.modulemessage.view.holder;

import com.elveza.emlive.sdk.groupmessage.model.IMessage;
import com.elveza.modulebase.callback.VersionPresenter;

import java.util.List;

public interface MessageListCallback<M extends IMessage> {

    List<M> getItems();

    void removeItem(final int pos);

    void refreshItem(int pos);

    VersionPresenter getClickListener();

    boolean isActive();

    boolean isEnabled();
}
