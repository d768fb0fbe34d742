/*
 * Registers group smallvideorecord for ARouter: loadInto adds /smallvideorecord/activity to the
 * atlas as an activity route opening SmallVideoRecordActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulevod.view.activity.SmallVideoRecordActivity;

import java.util.Map;

/**
 * Routes of group "smallvideorecord" (modulevod).
 */
public class ARouter$$Group$$smallvideorecord implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // null means no injected parameter types; -1 and Integer.MIN_VALUE are the default priority
    // and extras.
    atlas.put("/smallvideorecord/activity", RouteMeta.build(RouteType.ACTIVITY, SmallVideoRecordActivity.class, "/smallvideorecord/activity", "smallvideorecord", null, -1, Integer.MIN_VALUE));
  }
}
