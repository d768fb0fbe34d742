/*
 * Registers group sharefriendlist for ARouter: loadInto adds /sharefriendlist/activity to the
 * atlas as an activity route opening ShareFriendListActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulemessage.view.activity.ShareFriendListActivity;

import java.util.Map;

/**
 * Routes of group "sharefriendlist" (modulemessage).
 */
public class ARouter$$Group$$sharefriendlist implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the meta's path are the same string; a later put under it would replace this
    // route.
    atlas.put("/sharefriendlist/activity", RouteMeta.build(RouteType.ACTIVITY, ShareFriendListActivity.class, "/sharefriendlist/activity", "sharefriendlist", null, -1, Integer.MIN_VALUE));
  }
}
