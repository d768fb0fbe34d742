/*
 * Maps /applyjoingroup/activity to ApplyJoinGroupActivity in the atlas as one entry, typed as an
 * activity route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.ApplyJoinGroupActivity;

import java.util.Map;

/**
 * Routes of group "applyjoingroup" (moduleme).
 */
public class ARouter$$Group$$applyjoingroup implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Arguments after the group name are a null parameter-type map, priority -1 and extra
    // Integer.MIN_VALUE, the same values the other group classes here pass.
    atlas.put("/applyjoingroup/activity", RouteMeta.build(RouteType.ACTIVITY, ApplyJoinGroupActivity.class, "/applyjoingroup/activity", "applyjoingroup", null, -1, Integer.MIN_VALUE));
  }
}
