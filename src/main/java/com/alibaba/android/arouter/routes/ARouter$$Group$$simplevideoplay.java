/*
 * Registers group simplevideoplay for ARouter: loadInto adds /simplevideoplay/activity to the
 * atlas as an activity route opening SimpleVideoPlayActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulevod.view.activity.SimpleVideoPlayActivity;

import java.util.Map;

/**
 * Routes of group "simplevideoplay" (modulevod).
 */
public class ARouter$$Group$$simplevideoplay implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // null means no injected parameter types; -1 and Integer.MIN_VALUE are the default priority
    // and extras.
    atlas.put("/simplevideoplay/activity", RouteMeta.build(RouteType.ACTIVITY, SimpleVideoPlayActivity.class, "/simplevideoplay/activity", "simplevideoplay", null, -1, Integer.MIN_VALUE));
  }
}
