/*
 * Registers PhotoNewPageActivity in its own group, apart from the "photopage" group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulesocial.view.activity.PhotoNewPageActivity;

import java.util.Map;

/**
 * Routes of group "photonewpage" (modulesocial).
 */
public class ARouter$$Group$$photonewpage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group "photonewpage" equals the first path segment, and it loads only this one entry.
    atlas.put("/photonewpage/activity", RouteMeta.build(RouteType.ACTIVITY, PhotoNewPageActivity.class, "/photonewpage/activity", "photonewpage", null, -1, Integer.MIN_VALUE));
  }
}
