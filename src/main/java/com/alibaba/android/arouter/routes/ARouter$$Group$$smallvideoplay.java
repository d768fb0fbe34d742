/*
 * Registers group smallvideoplay for ARouter: loadInto adds /smallvideoplay/activity to the atlas
 * as an activity route opening SmallVideoPlayActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulevod.view.activity.SmallVideoPlayActivity;

import java.util.Map;

/**
 * Routes of group "smallvideoplay" (modulevod).
 */
public class ARouter$$Group$$smallvideoplay implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the meta's path are the same string; a later put under it would replace this
    // route.
    atlas.put("/smallvideoplay/activity", RouteMeta.build(RouteType.ACTIVITY, SmallVideoPlayActivity.class, "/smallvideoplay/activity", "smallvideoplay", null, -1, Integer.MIN_VALUE));
  }
}
