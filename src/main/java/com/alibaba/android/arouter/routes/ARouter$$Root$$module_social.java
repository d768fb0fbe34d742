/*
 * Registers fifteen route groups for this module into the root map ARouter builds from its roots,
 * keyed by the first segment of a route path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$module_social implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // "groupmembersocial" differs from the message module's "groupmember" key only by its suffix;
    // keys match exactly, so each resolves to its own group class.
    routes.put("groupmembersocial", ARouter$$Group$$groupmembersocial.class);
    routes.put("historymsg", ARouter$$Group$$historymsg.class);
    routes.put("labelspec", ARouter$$Group$$labelspec.class);
    routes.put("likelist", ARouter$$Group$$likelist.class);
    routes.put("locationsearch", ARouter$$Group$$locationsearch.class);
    routes.put("nearchannel", ARouter$$Group$$nearchannel.class);
    // "photonewpage" and "photopage" are separate groups as well.
    routes.put("photonewpage", ARouter$$Group$$photonewpage.class);
    routes.put("photopage", ARouter$$Group$$photopage.class);
    routes.put("recommendattention", ARouter$$Group$$recommendattention.class);
    routes.put("rewardlist", ARouter$$Group$$rewardlist.class);
    routes.put("searchlabel", ARouter$$Group$$searchlabel.class);
    routes.put("social", ARouter$$Group$$social.class);
    routes.put("socialdetail", ARouter$$Group$$socialdetail.class);
    routes.put("sociallist", ARouter$$Group$$sociallist.class);
    // The order of the puts does not matter unless a key repeats, in which case the later value
    // replaces the earlier one.
    routes.put("socialpublish", ARouter$$Group$$socialpublish.class);
  }
}
