/*
 * Registers sixteen route groups for this module in the map ARouter keys by the first segment of a
 * route path. Only class references are stored here; ARouter reads a group's own routes when that
 * group is first needed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$module_live implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("chargefuture", ARouter$$Group$$chargefuture.class);
    routes.put("chargeold", ARouter$$Group$$chargeold.class);
    routes.put("chargepage", ARouter$$Group$$chargepage.class);
    routes.put("chargepaydialog", ARouter$$Group$$chargepaydialog.class);
    routes.put("columntab", ARouter$$Group$$columntab.class);
    routes.put("foreshow", ARouter$$Group$$foreshow.class);
    routes.put("live", ARouter$$Group$$live.class);
    routes.put("livefinish", ARouter$$Group$$livefinish.class);
    routes.put("livemodule", ARouter$$Group$$livemodule.class);
    routes.put("liveplay", ARouter$$Group$$liveplay.class);
    routes.put("moretopicstock", ARouter$$Group$$moretopicstock.class);
    routes.put("newlivetab", ARouter$$Group$$newlivetab.class);
    routes.put("recommend", ARouter$$Group$$recommend.class);
    routes.put("topic", ARouter$$Group$$topic.class);
    routes.put("topicchannel", ARouter$$Group$$topicchannel.class);
    // The "vodplayer" group is registered by this root, not by module_vod's root, so lookups for
    // paths under "/vodplayer" resolve through this entry.
    routes.put("vodplayer", ARouter$$Group$$vodplayer.class);
  }
}
