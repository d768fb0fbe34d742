/*
 * Registers SearchLabelActivity as one ACTIVITY route in the given map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulesocial.view.activity.SearchLabelActivity;

import java.util.Map;

/**
 * Routes of group "searchlabel" (modulesocial).
 */
public class ARouter$$Group$$searchlabel implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key equals the path, so a put under the same key elsewhere would replace this RouteMeta.
    atlas.put("/searchlabel/activity", RouteMeta.build(RouteType.ACTIVITY, SearchLabelActivity.class, "/searchlabel/activity", "searchlabel", null, -1, Integer.MIN_VALUE));
  }
}
