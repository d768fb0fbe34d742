/*
 * Binds the safemode path to SafeModeActivity as one ACTIVITY route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulehome.view.activity.SafeModeActivity;

import java.util.Map;

/**
 * Routes of group "safemode" (modulehome).
 */
public class ARouter$$Group$$safemode implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Priority -1 and extra Integer.MIN_VALUE are set, and no parameter-type map is attached.
    atlas.put("/safemode/activity", RouteMeta.build(RouteType.ACTIVITY, SafeModeActivity.class, "/safemode/activity", "safemode", null, -1, Integer.MIN_VALUE));
  }
}
