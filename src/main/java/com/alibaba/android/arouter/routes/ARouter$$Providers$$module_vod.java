/*
 * Maps the IVodProvider interface name to a PROVIDER route for VideoFragmentBridge, so ARouter can
 * look this service up by type.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.elveza.modulevod.VideoFragmentBridge;

import java.util.Map;

public class ARouter$$Providers$$module_vod implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The path "/vodmodule/service" falls in group "vodmodule"; the route declares no parameter
    // types and has priority -1.
    providers.put("com.elveza.modulebase.moduleinterface.provider.IVodProvider", RouteMeta.build(RouteType.PROVIDER, VideoFragmentBridge.class, "/vodmodule/service", "vodmodule", null, -1, Integer.MIN_VALUE));
  }
}
