/*
 * Registers group topicchannel for ARouter: loadInto adds /topicchannel/activity to the atlas as
 * an activity route opening TopicChannelActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulelive.live.view.activity.TopicChannelActivity;

import java.util.Map;

/**
 * Routes of group "topicchannel" (modulelive).
 */
public class ARouter$$Group$$topicchannel implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // null means no injected parameter types; -1 and Integer.MIN_VALUE are the default priority
    // and extras.
    atlas.put("/topicchannel/activity", RouteMeta.build(RouteType.ACTIVITY, TopicChannelActivity.class, "/topicchannel/activity", "topicchannel", null, -1, Integer.MIN_VALUE));
  }
}
