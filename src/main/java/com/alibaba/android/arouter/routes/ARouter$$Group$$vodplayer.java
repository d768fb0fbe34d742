/*
 * Registers group vodplayer for ARouter: loadInto adds /vodplayer/activity to the atlas as an
 * activity route opening VodPlayerActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulelive.live.view.activity.VodPlayerActivity;

import java.util.Map;

/**
 * Routes of group "vodplayer" (modulelive).
 */
public class ARouter$$Group$$vodplayer implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the meta's path are the same string; a later put under it would replace this
    // route.
    atlas.put("/vodplayer/activity", RouteMeta.build(RouteType.ACTIVITY, VodPlayerActivity.class, "/vodplayer/activity", "vodplayer", null, -1, Integer.MIN_VALUE));
  }
}
