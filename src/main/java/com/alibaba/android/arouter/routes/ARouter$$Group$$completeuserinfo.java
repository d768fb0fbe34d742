/*
 * Registers CompleteUserInfoActivity under /completeuserinfo/activity as one activity route in the
 * atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.CompleteUserInfoActivity;

import java.util.Map;

/**
 * Routes of group "completeuserinfo" (moduleme).
 */
public class ARouter$$Group$$completeuserinfo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This key differs from the /completebasicuserinfo/activity key, so both routes can sit in one
    // map without replacing each other.
    atlas.put("/completeuserinfo/activity", RouteMeta.build(RouteType.ACTIVITY, CompleteUserInfoActivity.class, "/completeuserinfo/activity", "completeuserinfo", null, -1, Integer.MIN_VALUE));
  }
}
