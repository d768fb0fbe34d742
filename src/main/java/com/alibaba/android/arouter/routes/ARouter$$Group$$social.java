/*
 * Registers the two routes of group social: a fragment route to HomeSocialFragment and a provider
 * route to SocialFragmentHandler, both added by loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulesocial.SocialFragmentHandler;
import com.elveza.modulesocial.view.fragment.HomeSocialFragment;

import java.util.Map;

/**
 * Routes of group "social" (modulesocial).
 */
public class ARouter$$Group$$social implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // FRAGMENT routes make navigation return a new fragment instance instead of starting an
    // activity.
    atlas.put("/social/fragment", RouteMeta.build(RouteType.FRAGMENT, HomeSocialFragment.class, "/social/fragment", "social", null, -1, Integer.MIN_VALUE));
    // PROVIDER routes make navigation return the service object; both entries share the group name
    // social.
    atlas.put("/social/service", RouteMeta.build(RouteType.PROVIDER, SocialFragmentHandler.class, "/social/service", "social", null, -1, Integer.MIN_VALUE));
  }
}
