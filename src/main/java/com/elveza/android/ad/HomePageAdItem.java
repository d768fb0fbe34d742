/*
 * Adapts a HomePageData record to AdItem and stores its closed state in preferences through
 * PrefUtil. There are two entries: one under storageKey itself, shared by every item built with
 * that key and lasting until the end of today, and one under an MD5 key per item, whose expiry
 * follows the record's closeType. An item counts as closed while the current time is before either
 * stored value. Without a storageKey it is never closed and closing does nothing. toItems wraps a
 * data list and stamps each record with its index.
 */
package com.elveza.android.ad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.HashUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.home.bean.HomePageData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class HomePageAdItem implements AdItem {

    private HomePageData pageData;
    private EmAppLogEventInfo exposeEventInfo;
    private EmAppLogEventInfo clickEventInfo;
    private String storageKey;
    private boolean useThemeImage;

    public HomePageAdItem(@Nullable String storageKey, @NonNull HomePageData pageData, boolean useThemeImage) {
        this.pageData = pageData;
        this.storageKey = storageKey;
        this.useThemeImage = useThemeImage;
    }

    @Override
    public String getImageUrl() {
        // With theme images on, the white theme picks the _W URL and any other theme picks the _B
        // URL.
        String imageUrl = pageData.getImageUrl();
        if (useThemeImage) {
            if (SkinManager.getTheme() == SkinTheme.WHITE) {
                imageUrl = pageData.getImageUrl_W();
            } else {
                imageUrl = pageData.getImageUrl_B();
            }
        }
        return imageUrl;
    }

    @Override
    public String getJumpUrl() {
        // The web URL is preferred; the app URL is used when the web URL is empty.
        return !TextUtils.isEmpty(pageData.getJumpWebUrl()) ? pageData.getJumpWebUrl() : pageData.getJumpAppUrl();
    }

    @Override
    public String getLogEventName() {
        // Falls back to the label when no log event string is set.
        return !TextUtils.isEmpty(pageData.getLogeventStr()) ? pageData.getLogeventStr() : pageData.getLabel();
    }

    @Override
    public boolean isClosed() {
        boolean closed = false;
        // For example, closing with type oneday at 10:00 stores end-of-today in both entries, so
        // the item reads as closed until midnight and open again the next day.
        if (!TextUtils.isEmpty(storageKey) && !TextUtils.isEmpty(buildCloseKey())) {
            long clearTime = System.currentTimeMillis();
            closed = clearTime < PrefUtil.getLong(storageKey, 0L) ||
                    clearTime < PrefUtil.getLong(buildCloseKey(), 0L);
        }
        return closed;
    }

    @Override
    public void markClosed() {
        if (!TextUtils.isEmpty(storageKey)) {
            // Because this entry is keyed by storageKey alone, closing one item hides every item
            // built with the same key until the end of today.
            PrefUtil.putLong(storageKey, DateTimeUtil.endOfToday());
            if (pageData.getCloseType() != null) {
                final long exp;
                //oneday: 当天不再显示，threedays：三天不再显示，thisweek：当前周不再显示，onetime：永不再显示
                switch (pageData.getCloseType()) {
                    case "oneday":
                        exp = DateTimeUtil.endOfToday();
                        break;
                    case "threedays":
                        // 172800000 ms is 48 hours, so the item stays closed until the end of the
                        // day after tomorrow.
                        exp = DateTimeUtil.endOfToday() + 172800000L;
                        break;
                    case "thisweek":
                        exp = DateTimeUtil.endOfThisWeek();
                        break;
                    case "onetime":
                        // No current time can reach this value, so the item stays closed for good.
                        exp = Long.MAX_VALUE;
                        break;
                    default:
                        // Unknown types write no per-item entry; only the shared entry set above
                        // applies.
                        exp = 0;
                }
                if (exp > 0) {
                    PrefUtil.putLong(buildCloseKey(), exp);
                }
            }
        }
    }

    @Override
    public void clearClosed() {
        // Removes only the per-item entry; the shared storageKey entry stays. CarouseAdView calls
        // this only for items that read as open, so it clears entries that have already expired.
        String closeKey = buildCloseKey();
        if (!TextUtils.isEmpty(closeKey)) {
            if (PrefUtil.getLong(closeKey, 0L) > 0) {
                PrefUtil.remove(closeKey);
            }
        }
    }

    @Override
    public EmAppLogEventInfo getExposeEventInfo() {
        // Built on the first call when a new-style event name exists, then reused. O is set to 1,
        // P1 to the list position assigned by toItems, and P2 to the record id.
        if (!TextUtils.isEmpty(pageData.getLogEventNew()) && exposeEventInfo == null) {
            exposeEventInfo = new EmAppLogEventInfo(pageData.getLogEventModule(), pageData.getLogEventNew());
            exposeEventInfo.setO(1);
            exposeEventInfo.setP1(pageData.getPosition() + "");
            exposeEventInfo.setP2(pageData.getId() + "");
        }
        return exposeEventInfo;
    }

    @Override
    public EmAppLogEventInfo getClickEventInfo() {
        // Same as the exposure record except that O is set to 3.
        if (!TextUtils.isEmpty(pageData.getLogEventNew()) && clickEventInfo == null) {
            clickEventInfo = new EmAppLogEventInfo(pageData.getLogEventModule(), pageData.getLogEventNew());
            clickEventInfo.setO(3);
            clickEventInfo.setP1(pageData.getPosition() + "");
            clickEventInfo.setP2(pageData.getId() + "");
        }
        return clickEventInfo;
    }

    @Override
    public String group() {
        return pageData.group();
    }

    @Override
    public int weight() {
        return pageData.weight();
    }

    @Override
    public String getStartTime() {
        return pageData.getStartTime();
    }

    @Override
    public String getEndTime() {
        return pageData.getEndTime();
    }

    @Override
    public Map<String, String> getPermission() {
        return pageData.getPermission();
    }

    /**
     * The close key is hashed once; later changes to the image URL (for example a theme switch) or
     * to the event name do not change it.
     */
    private String cachedKey;

    private String buildCloseKey() {
        String closeKey = "";
        if (TextUtils.isEmpty(storageKey)) {
            // do nothing
        } else {
            if (cachedKey == null) {
                cachedKey = HashUtil.md5(storageKey + getImageUrl() + getLogEventName());
            }
            closeKey = cachedKey;
        }
        return closeKey;
    }


    public static List<AdItem> toItems(@NonNull List<HomePageData> permissionList) {
        return toItems(null, permissionList);
    }

    public static List<AdItem> toItems(@Nullable String storageKey, @NonNull List<HomePageData> permissionList) {
        return toItems(storageKey, permissionList, false);
    }


    /**
     * Holds the list's lock while iterating and overwrites each record's position with its index,
     * which later becomes P1 in the event records. An empty list yields an empty result.
     */
    public static List<AdItem> toItems(@Nullable String storageKey, @NonNull List<HomePageData> permissionList, boolean useThemeImage) {
        List<AdItem> ads = new ArrayList<>();
        if (!CollectionUtils.isEmpty(permissionList)) {
            synchronized (permissionList) {
                for (int i = 0; i < permissionList.size(); i++) {
                    HomePageData data = permissionList.get(i);
                    data.setPosition(i);
                    ads.add(new HomePageAdItem(storageKey, data, useThemeImage));
                }
            }
        }
        return ads;
    }
}
