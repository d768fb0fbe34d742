/*
 * Registers group sociallist for ARouter: loadInto adds /sociallist/activity to the atlas as an
 * activity route opening SocialListActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulesocial.view.activity.SocialListActivity;

import java.util.Map;

/**
 * Routes of group "sociallist" (modulesocial).
 */
public class ARouter$$Group$$sociallist implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the meta's path are the same string; a later put under it would replace this
    // route.
    atlas.put("/sociallist/activity", RouteMeta.build(RouteType.ACTIVITY, SocialListActivity.class, "/sociallist/activity", "sociallist", null, -1, Integer.MIN_VALUE));
  }
}
