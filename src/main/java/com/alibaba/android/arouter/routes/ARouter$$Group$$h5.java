/*
 * Registers H5Activity as the activity reached by /h5/activity, the one route this group puts into
 * the atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleh5.view.activity.H5Activity;

import java.util.Map;

/**
 * Routes of group "h5" (moduleh5).
 */
public class ARouter$$Group$$h5 implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group "h5" is the first path segment and the key repeats the path.
    atlas.put("/h5/activity", RouteMeta.build(RouteType.ACTIVITY, H5Activity.class, "/h5/activity", "h5", null, -1, Integer.MIN_VALUE));
  }
}
