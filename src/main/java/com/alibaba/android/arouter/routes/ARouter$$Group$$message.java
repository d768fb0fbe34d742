/*
 * Maps the message fragment path to HomeMessageFragment in the atlas handed in.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulemessage.view.fragment.HomeMessageFragment;

import java.util.Map;

/**
 * Routes of group "message" (modulemessage).
 */
public class ARouter$$Group$$message implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // RouteType.FRAGMENT makes navigation return a fragment object for the caller to attach.
    atlas.put("/message/fragment", RouteMeta.build(RouteType.FRAGMENT, HomeMessageFragment.class, "/message/fragment", "message", null, -1, Integer.MIN_VALUE));
  }
}
