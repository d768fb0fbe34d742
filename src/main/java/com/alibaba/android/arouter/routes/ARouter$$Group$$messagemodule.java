/*
 * Registers MessageModule as a PROVIDER service route in its own group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulemessage.MessageModule;

import java.util.Map;

/**
 * Routes of group "messagemodule" (modulemessage).
 */
public class ARouter$$Group$$messagemodule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This provider and the message fragment sit in separate groups, so each group loads its own
    // entry independently of the other.
    atlas.put("/messagemodule/service", RouteMeta.build(RouteType.PROVIDER, MessageModule.class, "/messagemodule/service", "messagemodule", null, -1, Integer.MIN_VALUE));
  }
}
