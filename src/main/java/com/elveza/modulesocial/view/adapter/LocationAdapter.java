/*
 * Backs a picker for a post's location. The list is a set of places with a "do not show location"
 * sentinel at the top and the current selection placed near the top. Insertion happens in
 * prepareData when the adapter is built and again in setNewData, and addData filters the selection
 * out of later pages. Each row shows its highlighted name and its address, with a check mark on
 * the selected row. A click passes the row's item to SocialPubPosSelectView.onPositionSelected.
 * setShowNoLocation and setKeyword must be called before the data they should affect is set or
 * bound.
 */
package com.elveza.modulesocial.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.social.model.SocialPubPosItem;
import com.elveza.modulebase.util.TextSpanUtils;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.SocialPubPosSelectView;

import java.util.Iterator;
import java.util.List;

public class LocationAdapter extends BaseQuickAdapter<SocialPubPosItem, BaseViewHolder> {

    private static final String TAG = LocationAdapter.class.getSimpleName();
    /**
     * Read from string resources once, at class load, through the application context. The
     * sentinel item built from it is shared by every adapter instance.
     */
    private static String defaultLocationName = AppContext.getAppContext().getString(R.string.not_to_show_location);
    private static SocialPubPosItem noLocationItem = new SocialPubPosItem(defaultLocationName, "", -1, -1);
    private SocialPubPosItem selectedLocation;
    /**
     * When true, setNewData passes lists through unchanged, without the sentinel or the selection.
     */
    private boolean selectionFixed;
    private Context context;
    /**
     * Makes removeSelectedItem act at most once per setNewData cycle, so later pages added with
     * addData are not filtered again.
     */
    private boolean hasRemovedSelected;
    private SocialPubPosSelectView locationListener;
    private String keyword = "";
    private boolean showNoLocation = true;

    public LocationAdapter(Context context, SocialPubPosSelectView locationListener, int layoutRes, List<SocialPubPosItem> data, boolean selectionFixed, SocialPubPosItem selectedLocation) {
        super(layoutRes, data);
        this.context = context;
        this.locationListener = locationListener;
        this.selectedLocation = selectedLocation;
        // The given list is changed in place. prepareData runs before selectionFixed is assigned,
        // and showNoLocation still holds its initial true, so a non-null list always gets the
        // sentinel here.
        this.mData = prepareData(data);
        this.selectionFixed = selectionFixed;
    }

    public LocationAdapter(Context context, SocialPubPosSelectView locationListener, List<SocialPubPosItem> data, boolean selectionFixed, SocialPubPosItem selectedLocation) {
        this(context, locationListener, R.layout.item_location, data, selectionFixed, selectedLocation);
    }

    /**
     * 是否显示不显示位置
     * @param showNoLocation true：显示；false：不显示
     */
    public void setShowNoLocation(boolean showNoLocation) {
        this.showNoLocation = showNoLocation;
    }

    /**
     * 设置关键词
     *
     * @param keyword 关键词
     */
    public void setKeyword(String keyword) {
        // Null and empty keywords are both stored as "", so the highlighter never gets null from
        // this field.
        if (TextUtils.isEmpty(keyword)) {
            this.keyword = "";
        } else {
            this.keyword = keyword;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SocialPubPosItem socialPubPosItem) {
        convertLocation(helper, socialPubPosItem);
    }

    protected void convertLocation(BaseViewHolder holder, final SocialPubPosItem socialPubPosItem) {
        if (socialPubPosItem != null) {
            String locationName = socialPubPosItem.getLocationName();
            SpannableStringBuilder builder = TextSpanUtils.highlightKeywordWithColor(locationName, keyword, R.color.haitun_blue);
            if (builder != null) {
                holder.a(R.id.location_text, builder);
                // The text is compared by content, so only a row named the same as the sentinel
                // gets the muted colour. Every other row gets the normal text colour.
                if (TextUtils.equals(builder, noLocationItem.getLocationName())) {
                    holder.setTextColor(R.id.location_text, ContextCompat.getColor(context, R.color.show_no_location));
                } else {
                    holder.setTextColor(R.id.location_text, ContextCompat.getColor(context, R.color.home_text));
                }
            }

            // An empty or null address gives false for the address view. Otherwise the view gets
            // true and the address text.
            if (TextUtils.isEmpty(socialPubPosItem.getLocationAddress())) {
                holder.a(R.id.location_address_text, false);
            } else {
                holder.a(R.id.location_address_text, true);
                holder.a(R.id.location_address_text, socialPubPosItem.getLocationAddress());
            }

            ImageView chosenFlag = holder.a(R.id.location_chosen_flag);

            //当前没有传位置信息的情况，且不显示位置
            if (selectedLocation == null) {
                if (defaultLocationName.equals(locationName)) {
                    chosenFlag.setVisibility(View.VISIBLE);
                } else {
                    chosenFlag.setVisibility(View.GONE);
                }
            } else if (selectedLocation.getLocationName().equals(locationName)) {
                LogUtil.d(TAG, "selected:" + selectedLocation.getLocationName());
                LogUtil.d(TAG, "location:" + locationName);
                chosenFlag.setVisibility(View.VISIBLE);
            } else {
                chosenFlag.setVisibility(View.GONE);
            }

            holder.a(R.id.location_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationListener.onPositionSelected(socialPubPosItem);
                }
            });
        }
    }


    @Override
    public void setNewData(List<SocialPubPosItem> data) {
        // Order matters here. The sentinel goes in first, then any earlier copy of the selection
        // is removed, and only then is the selection re-inserted, so that it appears exactly once
        // at the position addSelectedItem picks.
        if (!selectionFixed) {
            //第一个添加不显示位置
            if (showNoLocation) {
                data = addNoLocationItem(data);
            }

            if (selectedLocation != null) {
                // Reset so that this new list gets its own removal pass.
                hasRemovedSelected = false;
                removeSelectedItem(data);
                data = addSelectedItem(data);
            }
        }

        super.setNewData(data);
    }

    public void addData(List<SocialPubPosItem> data) {
        // Runs only if the selection has not yet been removed since the last setNewData. After one
        // match has been taken out, later pages are passed through as they are.
        removeSelectedItem(data);
        super.addData(data);
    }


    /**
     * Both helpers change the given list in place, and null is returned as null.
     */
    private List<SocialPubPosItem> prepareData(List<SocialPubPosItem> data) {
        if (data != null) {
            //如果当前有选中位置，将选中位置在列表里显示，继续第一个位置展示不显示位置
            if (showNoLocation) {
                addNoLocationItem(data);
            }
            addSelectedItem(data);
        }
        return data;
    }

    /**
     * 添加不显示位置对象
     */
    private List<SocialPubPosItem> addNoLocationItem(List<SocialPubPosItem> data) {
        if (data != null) {
            // The same shared sentinel object is inserted at index 0 each time this runs.
            data.add(0, noLocationItem);
        }
        return data;
    }

    /**
     * 当有选中位置信息时，将其添加到列表里
     */
    private List<SocialPubPosItem> addSelectedItem(List<SocialPubPosItem> data) {
        if (selectedLocation != null && data != null) {
            // The selection goes to index 0 when the sentinel is not shown, or when the selection
            // is itself the sentinel. Otherwise it goes just below the top. For example,
            // [sentinel, A, B] and a selection S with an address give [sentinel, A, S, B]; without
            // an address, they give [sentinel, S, A, B].
            if (!showNoLocation || defaultLocationName.equals(selectedLocation.getLocationName())) {
                data.add(0, selectedLocation);
            } else {
                if (data.size() >= 2 && !TextUtils.isEmpty(selectedLocation.getLocationAddress())) {
                    data.add(2, selectedLocation);
                } else {
                    data.add(1, selectedLocation);
                }
            }
        }
        return data;
    }

    private List<SocialPubPosItem> removeSelectedItem(List<SocialPubPosItem> data) {
        if (selectedLocation != null && !hasRemovedSelected) {
            Iterator<SocialPubPosItem> iterator = data.iterator();
            while (iterator.hasNext()) {
                SocialPubPosItem location = iterator.next();
                // An item matches only when both its name and its address equal the selection's,
                // with null equal to null. Only the first match is removed.
                if (TextUtils.equals(selectedLocation.getLocationName(), location.getLocationName())
                        && TextUtils.equals(selectedLocation.getLocationAddress(), location.getLocationAddress())) {
                    // Removing through the list rather than the iterator is followed at once by
                    // break, so iteration never continues over the changed list.
                    data.remove(location);
                    hasRemovedSelected = true;
                    break;
                }
            }
        }
        return data;
    }
}
