/*
 * Registers FollowUserLiveActivity under /followuserlive/activity as the one activity route of
 * this group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.FollowUserLiveActivity;

import java.util.Map;

/**
 * Routes of group "followuserlive" (moduleme).
 */
public class ARouter$$Group$$followuserlive implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The last three arguments are a null parameter-type map, priority -1 and extra
    // Integer.MIN_VALUE; the key repeats the path.
    atlas.put("/followuserlive/activity", RouteMeta.build(RouteType.ACTIVITY, FollowUserLiveActivity.class, "/followuserlive/activity", "followuserlive", null, -1, Integer.MIN_VALUE));
  }
}
