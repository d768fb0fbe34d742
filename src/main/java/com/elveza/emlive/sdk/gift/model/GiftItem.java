/*
 * Describes one gift as the server sends it and as the local table stores it, plus local download
 * and selection state. The static helpers resolve gift ids against GiftDataCache. filterGifts and
 * filterGiftsExclude split a list of ids into the cached GiftItems, kept in input order, and the
 * ids the cache lacks, and return both in one GiftFilterResult. The shared equality checker
 * compares gifts by giftNo alone, so list utilities treat two items with the same id as the same
 * gift even when other fields differ.
 */
package com.elveza.emlive.sdk.gift.model;

import com.elveza.android.util.haitunutil.ListUtils;
import com.elveza.emlive.sdk.gift.GiftDataCache;
import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One gift of the gift list, kept in the "gift_item" table of live.db (GiftItem$$TableAdapter maps
 * the columns). Type "1001" gifts can be sent by repeated clicks, "1002" are special gifts with an
 * animation resource, "1003" open a red packet.
 */
@Table(name = "gift_item")
public class GiftItem extends TableEntry implements Serializable {

    /**
     * Gift type for which isSupportMulti returns true; it is compared with equals, so a null
     * giftType gives false.
     */
    private static final String TYPE_MULTI = "1001";

    /**
     * The server's gift_id; the equality checker uses it as the gift's identity.
     */
    @SerializedName("gift_id")
    private int giftNo;
    @SerializedName("gift_name")
    private String giftName;
    @SerializedName("gift_type")
    private String giftType;
    /**
     * diamondNum above zero makes isDiamondGift true, whatever shellNum holds.
     */
    @SerializedName("diamond_num")
    private int diamondNum;
    @SerializedName("shell_num")
    private int shellNum;
    @SerializedName("exp_value")
    private int expValue;
    @SerializedName("sys_property")
    private int sysProperty;
    @SerializedName("remark")
    private String remark;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("icon_preview_url")
    private String previewUrl;
    @SerializedName("webp_icon_preview_url")
    private String webpPreviewUrl;
    @SerializedName("resource_type")
    private String resourceType;
    @SerializedName("resource_url")
    private String resourceUrl;
    @SerializedName("webp_resource_url")
    private String webpResourceUrl;
    /**
     * 1 when the gift shows a full screen preview before it is sent.
     */
    @SerializedName("preview_gift")
    private int previewGift;

    // Local state, not sent by the server.
    private boolean hasPreview;
    /**
     * downloadSucceed and previewDownloadSucceed are not transient, so unlike the fields below
     * they survive Java serialization.
     */
    private boolean downloadSucceed;
    private boolean previewDownloadSucceed;
    /**
     * selected, downloadProgress and unknown are transient, so Java serialization skips them, as
     * Gson does by default, and a deserialized copy starts at false or 0.
     */
    private transient boolean selected;
    private transient int downloadProgress;
    /**
     * Only getUnknownGift sets this, so a deserialized item always reads false here.
     */
    private transient boolean unknown;

    /**
     * Backs getItemEqualListener; it matches on giftNo alone, so gifts with the same id but
     * different names or prices count as equal. It calls getGiftNo on both arguments, so both must
     * be non-null.
     */
    private static final ListUtils.ItemEqualityChecker<GiftItem> ITEM_EQUAL_LISTENER = new ListUtils.ItemEqualityChecker<GiftItem>() {
        @Override
        public boolean isItemEqual(GiftItem item1, GiftItem item2) {
            return item1.getGiftNo() == item2.getGiftNo();
        }
    };

    /**
     * Stands for a received gift whose id is not in the local list.
     */
    public static GiftItem getUnknownGift() {
        // Each call makes a new item whose server fields stay at their defaults (giftNo 0, strings
        // null); only the unknown flag is set, and callers tell it apart with isUnknown.
        GiftItem item = new GiftItem();
        item.unknown = true;
        return item;
    }

    public static ListUtils.ItemEqualityChecker<GiftItem> getItemEqualListener() {
        return ITEM_EQUAL_LISTENER;
    }

    /**
     * The known gifts of giftIds in their order, and the ids not in the local list.
     */
    public static GiftFilterResult filterGifts(List<Integer> giftIds) {
        // A null excludeType turns the type filter off, so every cached gift is kept.
        return filterGiftsExclude(giftIds, null);
    }

    /**
     * As filterGifts, leaving out the gifts of excludeType.
     */
    public static GiftFilterResult filterGiftsExclude(List<Integer> giftIds, String excludeType) {
        // For null input the fresh result is returned with two empty lists, never null.
        GiftFilterResult result = new GiftFilterResult();
        if (giftIds == null) {
            return result;
        }
        // Each id is looked up once, so duplicates in giftIds show up twice in whichever list they
        // land in. Example: ids [5, 9, 5] with 5 cached and 9 not give gift 5 twice in gifts and
        // [9] in needDownloadIds.
        for (Integer giftId : giftIds) {
            GiftItem item = GiftDataCache.findGiftById(giftId);
            // Missing ids go to needDownloadIds whatever excludeType is, since an uncached gift
            // has no known type.
            if (item == null) {
                result.needDownloadIds.add(giftId);
            } else if (excludeType == null || !excludeType.equals(item.getGiftType())) {
                result.gifts.add(item);
            }
        }
        return result;
    }

    public boolean isSupportMulti() {
        // Putting the constant first keeps a null giftType from throwing.
        return TYPE_MULTI.equals(giftType);
    }

    /**
     * Priced in diamonds; the others cost shells.
     */
    public boolean isDiamondGift() {
        // Zero or negative diamondNum counts as a shell gift, even when shellNum is also 0.
        return diamondNum > 0;
    }

    public boolean isFullPreview() {
        // Only the exact value 1 counts; any other value, 2 included, gives false.
        return previewGift == 1;
    }

    public boolean isUnknown() {
        return unknown;
    }

    public int getGiftNo() {
        return giftNo;
    }

    public void setGiftNo(int giftNo) {
        this.giftNo = giftNo;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftType() {
        return giftType;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }

    public int getDiamondNum() {
        return diamondNum;
    }

    public void setDiamondNum(int diamondNum) {
        this.diamondNum = diamondNum;
    }

    public int getShellNum() {
        return shellNum;
    }

    public void setShellNum(int shellNum) {
        this.shellNum = shellNum;
    }

    public int getExpValue() {
        return expValue;
    }

    public void setExpValue(int expValue) {
        this.expValue = expValue;
    }

    public int getSysProperty() {
        return sysProperty;
    }

    public void setSysProperty(int sysProperty) {
        this.sysProperty = sysProperty;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getWebpPreviewUrl() {
        return webpPreviewUrl;
    }

    public void setWebpPreviewUrl(String webpPreviewUrl) {
        this.webpPreviewUrl = webpPreviewUrl;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getWebpResourceUrl() {
        return webpResourceUrl;
    }

    public void setWebpResourceUrl(String webpResourceUrl) {
        this.webpResourceUrl = webpResourceUrl;
    }

    public int getPreviewGift() {
        return previewGift;
    }

    public void setPreviewGift(int previewGift) {
        this.previewGift = previewGift;
    }

    public boolean isHasPreview() {
        return hasPreview;
    }

    public void setHasPreview(boolean hasPreview) {
        this.hasPreview = hasPreview;
    }

    public boolean isDownloadSucceed() {
        return downloadSucceed;
    }

    public void setDownloadSucceed(boolean downloadSucceed) {
        this.downloadSucceed = downloadSucceed;
    }

    public boolean isPreviewDownloadSucceed() {
        return previewDownloadSucceed;
    }

    public void setPreviewDownloadSucceed(boolean previewDownloadSucceed) {
        this.previewDownloadSucceed = previewDownloadSucceed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /**
     * Output of filterGiftsExclude. Both lists start empty and the getters hand out the lists
     * themselves, so a caller that adds to or removes from them changes this result.
     */
    public static class GiftFilterResult {
        private final List<GiftItem> gifts = new ArrayList<>();
        private final List<Integer> needDownloadIds = new ArrayList<>();

        public List<GiftItem> getGifts() {
            return gifts;
        }

        public List<Integer> getNeedDownloadIds() {
            return needDownloadIds;
        }
    }
}
