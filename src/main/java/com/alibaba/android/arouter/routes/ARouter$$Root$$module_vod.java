/*
 * Registers nine route groups for this module, among them "vodmodule", the group of the
 * "/vodmodule/service" provider path that this module also registers.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$module_vod implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("homevideo", ARouter$$Group$$homevideo.class);
    routes.put("livesmallvideo", ARouter$$Group$$livesmallvideo.class);
    routes.put("localbgmselect", ARouter$$Group$$localbgmselect.class);
    routes.put("nearvideo", ARouter$$Group$$nearvideo.class);
    routes.put("simplevideoplay", ARouter$$Group$$simplevideoplay.class);
    routes.put("smallvideoplay", ARouter$$Group$$smallvideoplay.class);
    routes.put("smallvideorecord", ARouter$$Group$$smallvideorecord.class);
    routes.put("topiccolumn", ARouter$$Group$$topiccolumn.class);
    // This entry lets a path lookup for "/vodmodule/service" find its group class; the provider
    // map covers lookups by the IVodProvider type.
    routes.put("vodmodule", ARouter$$Group$$vodmodule.class);
  }
}
