/*
 * Fills the atlas map with one activity route, so a lookup of /accountsecurity/activity resolves
 * to AccountSecurityActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.AccountSecurityActivity;

import java.util.Map;

/**
 * Routes of group "accountsecurity" (moduleme).
 */
public class ARouter$$Group$$accountsecurity implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key repeats the path argument, and the group argument equals the path's first segment;
    // the remaining arguments are a null parameter-type map, priority -1 and extra
    // Integer.MIN_VALUE.
    atlas.put("/accountsecurity/activity", RouteMeta.build(RouteType.ACTIVITY, AccountSecurityActivity.class, "/accountsecurity/activity", "accountsecurity", null, -1, Integer.MIN_VALUE));
  }
}
