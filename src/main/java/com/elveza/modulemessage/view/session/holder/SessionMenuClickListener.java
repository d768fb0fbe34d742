package com.elveza.modulemessage.view.session.holder;

import android.view.View;

public interface SessionMenuClickListener {
    /**
     * position is the row's layout position; menuPosition is the index in the popup list.
     */
    void onMenuItemClick(View convertView, int position, int menuPosition);
}
