/*
 * Adds the OtherSettingActivity route to the route table passed in and leaves existing entries as
 * they are.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.OtherSettingActivity;

import java.util.Map;

/**
 * Routes of group "othersetting" (moduleme).
 */
public class ARouter$$Group$$othersetting implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // It uses a null parameter map, priority -1 and extra Integer.MIN_VALUE; the group is the
    // path's first segment.
    atlas.put("/othersetting/activity", RouteMeta.build(RouteType.ACTIVITY, OtherSettingActivity.class, "/othersetting/activity", "othersetting", null, -1, Integer.MIN_VALUE));
  }
}
