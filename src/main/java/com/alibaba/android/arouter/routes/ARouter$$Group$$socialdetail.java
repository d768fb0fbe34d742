/*
 * Registers the two routes of group socialdetail: the same detail screen both as
 * SocialDetailActivity and as SocialDetailFragment, under separate paths.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulesocial.view.activity.SocialDetailActivity;
import com.elveza.modulesocial.view.fragment.SocialDetailFragment;

import java.util.Map;

/**
 * Routes of group "socialdetail" (modulesocial).
 */
public class ARouter$$Group$$socialdetail implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Opened as an activity; null, -1 and Integer.MIN_VALUE are no parameter types, default
    // priority and default extras.
    atlas.put("/socialdetail/activity", RouteMeta.build(RouteType.ACTIVITY, SocialDetailActivity.class, "/socialdetail/activity", "socialdetail", null, -1, Integer.MIN_VALUE));
    // Under /socialdetail/fragment, navigation returns a fragment instance for embedding instead
    // of starting an activity.
    atlas.put("/socialdetail/fragment", RouteMeta.build(RouteType.FRAGMENT, SocialDetailFragment.class, "/socialdetail/fragment", "socialdetail", null, -1, Integer.MIN_VALUE));
  }
}
