/*
 * Registers LoginChooseActivity in its own group, so it loads separately from the "login" and
 * "loginphone" groups.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulehome.view.activity.LoginChooseActivity;

import java.util.Map;

/**
 * Routes of group "loginchoose" (modulehome).
 */
public class ARouter$$Group$$loginchoose implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key, the path and the group all come from the same "loginchoose" token, so they change
    // together.
    atlas.put("/loginchoose/activity", RouteMeta.build(RouteType.ACTIVITY, LoginChooseActivity.class, "/loginchoose/activity", "loginchoose", null, -1, Integer.MIN_VALUE));
  }
}
