/*
 * Callback that a banner invokes when tapped, with the user it shows.
 */
package com.elveza.modulelive.live.widget.vipentrance;

import com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo;

public interface SpecialUserClickListener {
    void onSpecialUserClicked(LvbIM_UserInfo specialUser);
}
