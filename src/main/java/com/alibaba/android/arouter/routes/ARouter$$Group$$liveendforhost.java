/*
 * Maps one path to LiveEndActivity in the atlas supplied by the caller.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.LiveEndActivity;

import java.util.Map;

/**
 * Routes of group "liveendforhost" (moduleme).
 */
public class ARouter$$Group$$liveendforhost implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group "liveendforhost" is the path's first segment, and the key repeats the path, so
    // keep all three in step when renaming.
    atlas.put("/liveendforhost/activity", RouteMeta.build(RouteType.ACTIVITY, LiveEndActivity.class, "/liveendforhost/activity", "liveendforhost", null, -1, Integer.MIN_VALUE));
  }
}
