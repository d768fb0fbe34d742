/*
 * Maps an integer VIP label to drawables and a text color. Label 3 selects the blue variants; any
 * other label gets the default drawables, and colors are resolved through the application context.
 */
package com.elveza.live.ui;

import android.support.v4.content.ContextCompat;

import com.elveza.android.util.AppContext;

/**
 * Basic VIP resources
 */
public final class VipTagResources {

  public static int getVipSquareIcon(int limitLabel) {
    return limitLabel == 3 ? R.drawable.tag_me_vip_square_blue : R.drawable.tag_me_vip_square;
  }

  public static int getVipCircleIcon(int limitLabel) {
    return limitLabel == 3 ? R.drawable.tag_live_circle_vip_blue : R.drawable.tag_live_circle_vip;
  }

  public static int getVipBadgeIcon(int limitLabel) {
    // Labels other than 3 return the same square drawable as getVipSquareIcon.
    return limitLabel == 3 ? R.drawable.tag_me_vip_blue : R.drawable.tag_me_vip_square;
  }

  public static int getVipTextColor(int limitLabel) {
    // Label 1 uses the VIP background color, 3 the blue label color, and anything else black_aaa.
    return limitLabel == 1 ? ContextCompat.getColor(AppContext.getAppContext(), R.color.vip_background)
        : (limitLabel == 3 ? ContextCompat.getColor(AppContext.getAppContext(), R.color.label_vip_blue)
        : ContextCompat.getColor(AppContext.getAppContext(), R.color.black_aaa));
  }

}
