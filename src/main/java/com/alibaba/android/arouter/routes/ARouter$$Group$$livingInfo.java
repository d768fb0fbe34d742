/*
 * Maps the mixed-case path "/livingInfo/activity" to LivingInfoActivity in the supplied atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.LivingInfoActivity;

import java.util.Map;

/**
 * Routes of group "livingInfo" (moduleme).
 */
public class ARouter$$Group$$livingInfo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/livingInfo/activity", RouteMeta.build(RouteType.ACTIVITY, LivingInfoActivity.class, "/livingInfo/activity", "livingInfo", null, -1, Integer.MIN_VALUE));
  }
}
