/*
 * Binds "/profile/activity" to ProfileActivity in the supplied atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.ProfileActivity;

import java.util.Map;

/**
 * Routes of group "profile" (moduleme).
 */
public class ARouter$$Group$$profile implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This group is separate from "profilelabel" even though the names share a prefix, because a
    // group is a whole path segment.
    atlas.put("/profile/activity", RouteMeta.build(RouteType.ACTIVITY, ProfileActivity.class, "/profile/activity", "profile", null, -1, Integer.MIN_VALUE));
  }
}
