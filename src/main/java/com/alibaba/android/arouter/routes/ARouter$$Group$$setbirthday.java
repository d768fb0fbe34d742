/*
 * Registers SetBirthDayActivity under an all-lower-case path in the given atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.SetBirthDayActivity;

import java.util.Map;

/**
 * Routes of group "setbirthday" (moduleme).
 */
public class ARouter$$Group$$setbirthday implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Callers must use "/setbirthday/activity" exactly; the capitals in the class name play no
    // part in lookup.
    atlas.put("/setbirthday/activity", RouteMeta.build(RouteType.ACTIVITY, SetBirthDayActivity.class, "/setbirthday/activity", "setbirthday", null, -1, Integer.MIN_VALUE));
  }
}
