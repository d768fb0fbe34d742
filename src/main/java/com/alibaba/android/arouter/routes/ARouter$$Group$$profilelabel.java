/*
 * Registers ProfileLabelActivity as one ACTIVITY route in the given map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.ProfileLabelActivity;

import java.util.Map;

/**
 * Routes of group "profilelabel" (moduleme).
 */
public class ARouter$$Group$$profilelabel implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The null parameter types, priority -1 and extra Integer.MIN_VALUE go straight into
    // RouteMeta.build.
    atlas.put("/profilelabel/activity", RouteMeta.build(RouteType.ACTIVITY, ProfileLabelActivity.class, "/profilelabel/activity", "profilelabel", null, -1, Integer.MIN_VALUE));
  }
}
