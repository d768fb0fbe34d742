/*
 * Registers group setintro for ARouter: loadInto adds /setintro/activity to the atlas as an
 * activity route opening SetIntroActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.SetIntroActivity;

import java.util.Map;

/**
 * Routes of group "setintro" (moduleme).
 */
public class ARouter$$Group$$setintro implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the meta's path are the same string; a later put under it would replace this
    // route.
    atlas.put("/setintro/activity", RouteMeta.build(RouteType.ACTIVITY, SetIntroActivity.class, "/setintro/activity", "setintro", null, -1, Integer.MIN_VALUE));
  }
}
