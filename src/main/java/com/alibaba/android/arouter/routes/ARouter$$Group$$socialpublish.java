/*
 * Registers group socialpublish for ARouter: loadInto adds /socialpublish/activity to the atlas as
 * an activity route opening SocialPublishActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulesocial.view.activity.SocialPublishActivity;

import java.util.Map;

/**
 * Routes of group "socialpublish" (modulesocial).
 */
public class ARouter$$Group$$socialpublish implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // null means no injected parameter types; -1 and Integer.MIN_VALUE are the default priority
    // and extras.
    atlas.put("/socialpublish/activity", RouteMeta.build(RouteType.ACTIVITY, SocialPublishActivity.class, "/socialpublish/activity", "socialpublish", null, -1, Integer.MIN_VALUE));
  }
}
