/*
 * Drives a BaseQuickAdapter list through its refresh, page-append, empty and failure states. The
 * public entry points use isRefresh to choose between replacing the data, through applyListData,
 * applyListDataWithEmpty or applyListDataWithFooter, and appending it, through appendPage or
 * appendPageOrEnd. Those methods compare the size of the received page with pageSize to switch
 * load-more on or off and to pick a padding or end footer. The empty view installed by
 * setEmptyViewWithRefresh or setEmptyViewWithRefreshLayout is shared state: bindEmptyText and
 * hideEmptyViews look up tv_empty, img_empty and tv_action inside it, so one of those setters must
 * run first.
 */
package com.elveza.modulebase.util;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.modulebase.R;

import java.util.ArrayList;
import java.util.List;

public final class LoadMoreEmptyHelper {

    // 空布局显示/隐藏的回调
    public interface EmptyStateListener extends EmptyShownListener {
        /**
         * Adds a hide callback, which the replace paths call instead of hideEmptyViews when the
         * new list has data.
         */
        void OnHideEmpty();
    }

    /**
     * Called instead of filling the built-in empty view when a list or a failed load leaves the
     * adapter with no data.
     */
    public interface EmptyShownListener {
        void OnShowEmpty();
    }

    /**
     * Invoked when the user taps img_empty in an empty view set up by either
     * setEmptyViewWithRefresh method.
     */
    public interface RefreshListener {
        void OnRefresh();
    }

    /**
     * Switches the adapter's load-more on; the two sizes do not change the outcome.
     */
    public static void enableLoadMore(@NonNull BaseQuickAdapter adapter, int currentSize, int pageSize) {
        adapter.setEnableLoadMore(true);
    }

    public static void hideEmptyViews(BaseQuickAdapter adapter) {
        // Each lookup expects the empty view to exist and to hold these three ids; otherwise
        // getEmptyView() or a findViewById result is null and the calls below throw.
        TextView emptyTv = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        ImageView emptyImg = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
        TextView tvAction = (TextView) adapter.getEmptyView().findViewById(R.id.tv_action);

        emptyTv.setVisibility(View.GONE);
        emptyImg.setVisibility(View.GONE);
        tvAction.setVisibility(View.GONE);
    }

    /**
     * detail: 关闭上拉加载并隐藏上拉加载View
     *
     * @param itemCount 当前dataList长度
     */
    public static void updateLoadMoreEnabled(@NonNull BaseQuickAdapter adapter, int itemCount, int pageSize) {
        // With pageSize 20, 19 items turn load-more off because the page came back short, while 20
        // items keep it on so one more request can run.
        if (itemCount < pageSize) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.setEnableLoadMore(true);
        }
    }

    /**
     * detail: 添加加载完成
     *
     * @param addedList 当前添加的list
     */
    public static void appendPageOrEnd(@NonNull BaseQuickAdapter adapter, List<?> addedList, int pageSize) {
        // hasMore is true only when the adapter already holds more than one page, and it is read
        // only in the no-new-items branch.
        boolean hasMore = true;

        if (adapter.getData() != null && adapter.getData().size() > pageSize) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        if (addedList != null && addedList.size() > 0) {
            adapter.addData(addedList);
            adapter.loadMoreComplete();
        } else {
            // When no new items arrive, footers are removed and loading ends. loadMoreEnd(true)
            // hides the end view when the data fits in one page (pageSize 20, 15 items); with 45
            // items hasMore is true and the end view stays visible.
            adapter.removeAllFooterView();
            adapter.loadMoreEnd(!hasMore);
        }
    }

    /**
     * detail: 重设RecyclerView的数据并完成
     */
    public static void replaceDataAndFinish(@NonNull BaseQuickAdapter adapter, List<?> newList) {
        // Calling loadMoreEnd right after loadMoreComplete marks the list as finished, so no
        // further page is requested after this replacement.
        adapter.setNewData(newList);
        adapter.loadMoreComplete();
        adapter.loadMoreEnd();
    }

    /**
     * detail: 根据数据源状态重设RecyclerView或显示Empty
     */
    public static void replaceDataOrShowEmpty(@NonNull BaseQuickAdapter adapter, List<?> newList, @NonNull String emptyTitle, @DrawableRes int resId) {
        boolean hideEndFooter = false;

        // A null or empty list leaves the adapter's current data in place and only fills the empty
        // view, with tv_action hidden.
        if (newList != null && newList.size() > 0) {
            adapter.setNewData(newList);
            adapter.loadMoreComplete();
            adapter.loadMoreEnd();
        } else {
            bindEmptyText(adapter, emptyTitle, resId, hideEndFooter);
        }
    }

    /**
     * detail: 载入页面数据，并处理Empty
     *
     * @param isRefresh          true: 覆盖   false: 附加同时需要判断是否具有更多
     * @param emptyTitle         空view的文案
     * @param pageSize           列表请求的pageSize
     */
    public static void setListData(boolean isRefresh, boolean hideEndFooter, List<?> list, int pageSize, @NonNull BaseQuickAdapter adapter, String emptyTitle, @DrawableRes int resId, boolean notifyLoadComplete, @Nullable LayoutInflater layoutInflater, @Nullable RecyclerView rv) {
        // On refresh, applyListData replaces non-empty data and turns load-more on. Otherwise
        // hideEndFooter becomes the isRefresh flag of setListDataOrDefault: true rebuilds the list
        // with empty handling and load-more, and false appends through appendPageOrEnd.
        if (isRefresh) {
            applyListData(adapter, list, pageSize, notifyLoadComplete, layoutInflater, rv, null, true);
        } else {
            setListDataOrDefault(hideEndFooter, list, pageSize, adapter, emptyTitle, resId, notifyLoadComplete, layoutInflater, rv, null);
        }
    }

    /**
     * detail: 覆盖或添加数据，并处理Empty
     *
     * @param isRefresh          true: 覆盖   false: 附加
     * @param emptyListener      空状态的监听
     * @param hideEndFooter      end footer是否显示
     * @param pageSize           列表请求的pageSize
     */
    public static void setListDataWithEmptyListener(boolean isRefresh,
                                                    List<?> list,
                                                    @NonNull BaseQuickAdapter adapter,
                                                    boolean hideEndFooter,
                                                    int pageSize,
                                                    @Nullable LayoutInflater layoutInflater,
                                                    @Nullable RecyclerView rv,
                                                    @NonNull EmptyStateListener emptyListener) {

        // Both branches replace the data. The refresh branch leaves an empty or null list
        // untouched, and for a short page adds a padding footer when hideEndFooter is set. The
        // other branch clears the adapter on empty input and calls emptyListener.OnShowEmpty; for
        // data it adds a padding footer to a short page or an end footer to a full one.
        if (isRefresh) {
            applyListData(adapter, list, pageSize, hideEndFooter, layoutInflater, rv, emptyListener, false);
        } else {
            applyListDataWithEmpty(list, pageSize, adapter, null, 0, true, layoutInflater, rv, emptyListener, false, false);
        }
    }

    /**
     * detail: 覆盖或添加数据，并处理Empty
     *
     * @param isRefresh          true: 覆盖   false: 附加
     * @param emptyText          空view的文案
     * @param hideEndFooter      end footer是否显示
     * @param pageSize           列表请求的pageSize
     */
    public static void setListDataWithEmptyText(boolean isRefresh,
                                                List<?> list,
                                                @NonNull BaseQuickAdapter adapter,
                                                boolean hideEndFooter,
                                                int pageSize,
                                                @Nullable LayoutInflater layoutInflater,
                                                @Nullable RecyclerView rv,
                                                String emptyText,
                                                int emptyImg) {
        // Same flow as setListDataWithEmptyListener, except that on empty input the non-refresh
        // branch writes emptyText and emptyImg into the built-in empty view and hides tv_action.
        if (isRefresh) {
            applyListData(adapter, list, pageSize, hideEndFooter, layoutInflater, rv, null, false);
        } else {
            applyListDataWithEmpty(list, pageSize, adapter, emptyText, emptyImg, true, layoutInflater, rv, null, false, false);
        }
    }

    /**
     * Only a non-empty list changes anything; null or empty input leaves the data, the footers and
     * the empty view as they were. When enableLoadMore is true the footer choice is skipped.
     * Example with pageSize 20 and load-more off: 8 items with hideEndFooter true add a padding
     * footer, while 20 items add none.
     */
    private static void applyListData(BaseQuickAdapter adapter,
                                      List<?> list,
                                      int pageSize,
                                      boolean hideEndFooter,
                                      @Nullable LayoutInflater layoutInflater,
                                      @Nullable RecyclerView rv,
                                      @Nullable EmptyStateListener emptyListener,
                                      boolean enableLoadMore) {
        if (list != null && list.size() > 0) {
            if (emptyListener == null) {
                hideEmptyViews(adapter);
            } else {
                emptyListener.OnHideEmpty();
            }

            adapter.setNewData(list);

            if (enableLoadMore) {
                enableLoadMore(adapter, list.size(), pageSize);
            } else if (hideEndFooter && list.size() < pageSize) {
                addPaddingFooter(adapter, layoutInflater, rv);
            }
        }
    }

    /**
     * detail: 覆盖或添加数据, 当列表为空时，显示有相应的提升
     *
     * @param isRefresh           true: 覆盖   false: 附加
     * @param pageSize            列表请求的pageSize
     */
    public static void setListDataOrDefault(boolean isRefresh,
                                            List<?> list,
                                            int pageSize,
                                            @NonNull BaseQuickAdapter adapter,
                                            String emptyText,
                                            @DrawableRes int emptyImg,
                                            boolean tipsHasMoreWhenNone,
                                            @Nullable LayoutInflater layoutInflater,
                                            @Nullable RecyclerView rv,
                                            @Nullable EmptyStateListener listener) {
        // Passes enableLoadMore as false, which here only decides tv_action: on refresh, an empty
        // result shows the empty view with tv_action hidden.
        setListDataOrAppend(isRefresh, list, pageSize, adapter, emptyText, emptyImg, tipsHasMoreWhenNone, layoutInflater, rv, listener, false);
    }

    /**
     * detail: 刷新时覆盖数据并处理Empty，否则附加数据
     *
     * @param isRefresh           true: 覆盖   false: 附加
     * @param pageSize            列表请求的pageSize
     */
    public static void setListDataOrAppend(boolean isRefresh,
                                           List<?> list,
                                           int pageSize,
                                           @NonNull BaseQuickAdapter adapter,
                                           String emptyText,
                                           @DrawableRes int emptyImg,
                                           boolean tipsHasMoreWhenNone,
                                           @Nullable LayoutInflater layoutInflater,
                                           @Nullable RecyclerView rv,
                                           @Nullable EmptyStateListener listener,
                                           boolean enableLoadMore) {
        if (isRefresh) {
            // The refresh branch always passes addFooter as true, so a non-empty result turns
            // load-more on and adds no end or padding footer. enableLoadMore only decides whether
            // tv_action shows on the empty view.
            applyListDataWithEmpty(list, pageSize, adapter, emptyText, emptyImg, tipsHasMoreWhenNone, layoutInflater, rv, listener, true, enableLoadMore);
        } else {
            appendPageOrEnd(adapter, list, pageSize);
        }
    }

    /**
     * detail: 添加数据或者没有更多数据，如果不是刷新新增空白的footer
     *
     * @param isRefresh           true: 覆盖   false: 附加
     * @param hideEndFooter       end footer是否显示
     * @param pageSize            列表请求的pageSize
     */
    public static void setListDataOrAppendEnd(boolean isRefresh,
                                              List<?> list,
                                              int pageSize,
                                              @NonNull BaseQuickAdapter adapter,
                                              String emptyText,
                                              @DrawableRes int emptyImg,
                                              boolean tipsHasMoreWhenNone,
                                              @Nullable LayoutInflater layoutInflater,
                                              @Nullable RecyclerView rv,
                                              @Nullable EmptyStateListener listener,
                                              boolean addFooter,
                                              boolean hideEndFooter) {
        if (isRefresh) {
            // A refresh goes to applyListDataWithFooter with load-more checked against pageSize.
            // There, tipsHasMoreWhenNone selects the padding footer for a short page and addFooter
            // decides whether tv_action shows on an empty result. Otherwise appendPage adds the
            // page and may end loading.
            applyListDataWithFooter(list, pageSize, adapter, emptyText, emptyImg, tipsHasMoreWhenNone, layoutInflater, rv, listener, true, addFooter);
        } else {
            appendPage(adapter, list, pageSize, hideEndFooter);
        }
    }

    // 上拉加载更多后追加数据，不足一页时结束加载
    public static void appendPage(@NonNull BaseQuickAdapter adapter, List<?> addedList, int pageSize, boolean hideEndFooter) {
        // With pageSize 20, a page of 20 items is added and loading continues, a page of 7 is
        // added and then loading ends, and an empty or null page only ends loading. Footers are
        // removed before loadMoreEnd, and hideEndFooter set to true hides the end view.
        if (addedList != null && addedList.size() > 0) {
            adapter.addData(addedList);
            adapter.loadMoreComplete();
        }

        if (addedList == null || addedList.size() < pageSize) {
            adapter.removeAllFooterView();
            adapter.loadMoreEnd(hideEndFooter);
        }
    }

    /**
     * detail: 覆盖或添加数据，并处理Empty
     *
     * @param emptyText          空view的文案
     * @param hideEndFooter      end footer是否显示
     * @param pageSize           列表请求的pageSize
     */
    public static void applyListDataWithEmpty(List<?> list,
                                              int pageSize,
                                              @NonNull BaseQuickAdapter adapter,
                                              String emptyText,
                                              int emptyImg,
                                              boolean hideEndFooter,
                                              @Nullable LayoutInflater layoutInflater,
                                              @Nullable RecyclerView rv,
                                              @Nullable EmptyStateListener emptyListener,
                                              boolean addFooter,
                                              boolean enableLoadMore) {

        // For non-empty data, addFooter set to true turns load-more on and adds no footer.
        // Otherwise, with pageSize 20: 5 items with hideEndFooter true get a padding footer, while
        // 5 items with it false, or 20 items, get the end footer.
        if (list != null && list.size() > 0) {
            if (emptyListener == null) {
                hideEmptyViews(adapter);
            } else {
                emptyListener.OnHideEmpty();
            }

            adapter.setNewData(list);

            if (addFooter) {
                enableLoadMore(adapter, list.size(), pageSize);
            }

            if (!addFooter) {
                if (list.size() < pageSize && hideEndFooter) {
                    addPaddingFooter(adapter, layoutInflater, rv);
                } else {
                    addEndFooter(adapter, layoutInflater, rv);
                }
            }
        } else {
            // An empty ArrayList rather than null is set, so the adapter holds zero items and
            // shows its empty view. Unless load-more is in use, footers are also removed so no end
            // footer sits under the empty view. Here enableLoadMore only controls tv_action.
            adapter.setNewData(new ArrayList<>());

            if (emptyListener == null) {
                bindEmptyText(adapter, emptyText, emptyImg, enableLoadMore);
            } else {
                emptyListener.OnShowEmpty();
            }

            if (!addFooter) {
                adapter.removeAllFooterView();
            }
        }
    }

    /**
     * detail: 覆盖数据，并按需添加end/padding的footer
     *
     * @param emptyText          空view的文案
     * @param hideEndFooter      end footer是否显示
     * @param pageSize           列表请求的pageSize
     */
    public static void applyListDataWithFooter(List<?> list, int pageSize, @NonNull BaseQuickAdapter adapter, String emptyText, int emptyImg, boolean hideEndFooter, @Nullable LayoutInflater layoutInflater, @Nullable RecyclerView rv, @Nullable EmptyStateListener emptyListener, boolean enableLoadMore, boolean addFooter) {

        // With enableLoadMore, updateLoadMoreEnabled turns load-more off for a short page. A short
        // page with hideEndFooter set gets a padding footer; any other page gets the end footer
        // only when load-more is off. Example with pageSize 20 and load-more on: 12 items with
        // hideEndFooter true give load-more off plus padding, while 12 items with it false add no
        // footer.
        if (list != null && list.size() > 0) {
            if (emptyListener == null) {
                hideEmptyViews(adapter);
            } else {
                emptyListener.OnHideEmpty();
            }

            adapter.setNewData(list);

            if (enableLoadMore) {
                updateLoadMoreEnabled(adapter, list.size(), pageSize);
            }

            if (list.size() < pageSize && hideEndFooter) {
                addPaddingFooter(adapter, layoutInflater, rv);
            } else if (!enableLoadMore) {
                addEndFooter(adapter, layoutInflater, rv);
            }
        } else {
            // Empty input clears the data. addFooter decides whether tv_action shows, and footers
            // are removed only when load-more is off.
            adapter.setNewData(new ArrayList<>());

            if (emptyListener == null) {
                bindEmptyText(adapter, emptyText, emptyImg, addFooter);
            } else {
                emptyListener.OnShowEmpty();
            }

            if (!enableLoadMore) {
                adapter.removeAllFooterView();
            }
        }
    }

    /**
     * detail: 显示加载失败或者空布局
     *
     * @param emptyText           空view的文案
     */
    public static void showFailOrEmpty(@NonNull BaseQuickAdapter adapter, boolean hideEndFooter, String emptyText, @DrawableRes int resId) {

        // If items are already shown, a failed page marks the load-more view as failed unless
        // hideEndFooter is set. With no items, the empty view shows emptyText and resId with
        // tv_action hidden. The data itself is never changed here.
        if (adapter.getData() != null && adapter.getData().size() != 0) {
            if (!hideEndFooter) {
                adapter.loadMoreFail();
            }
        } else {
            bindEmptyText(adapter, emptyText, resId, false);
        }
    }

    /**
     * detail: 显示加载失败或者空布局
     *
     * @param emptyListener       空布局的回调
     */
    public static void showFailOrEmptyCallback(@NonNull BaseQuickAdapter adapter, boolean hideEndFooter, EmptyShownListener emptyListener) {

        // Same split as showFailOrEmpty; when there is no data, emptyListener must be non-null or
        // the OnShowEmpty call throws.
        if (adapter.getData() != null && adapter.getData().size() != 0) {
            if (!hideEndFooter) {
                adapter.loadMoreFail();
            }
        } else {
            emptyListener.OnShowEmpty();
        }
    }

    /**
     * detail: 显示加载失败或者空布局
     */
    public static void showFailOrEmptyWithContext(@NonNull BaseQuickAdapter adapter, Context context, boolean hideEndFooter, @Nullable EmptyShownListener listener) {

        if (adapter.getData() != null && adapter.getData().size() != 0) {
            if (!hideEndFooter) {
                adapter.loadMoreFail();
            }
        } else {
            if (listener == null) {
                // Without a listener, the empty view shows the network-error text and image taken
                // from context resources.
                bindNetworkError(adapter, context);
            } else {
                listener.OnShowEmpty();
            }
        }
    }

    /**
     * detail: 页面重置或者加载失败
     *
     * @param isRefresh    界面重置的标志位
     * @param emptyText     空布局显示文案
     */
    public static void resetOrFail(@NonNull BaseQuickAdapter adapter, boolean isRefresh, String emptyText, @DrawableRes int resId) {
        // A failed refresh clears the list and shows the empty view, while a failed page load
        // keeps the data and marks load-more as failed.
        if (isRefresh) {
            adapter.setNewData(new ArrayList<>());
            bindEmptyText(adapter, emptyText, resId, false);
        } else {
            adapter.loadMoreFail();
        }
    }

    /**
     * detail: 设置空布局，点击空布局图片时刷新
     *
     * @param rv              该空view对应的RecyclerView
     * @param refreshListener 刷新的回调接口
     */
    public static void setEmptyViewWithRefresh(@NonNull BaseQuickAdapter adapter, Context context, @NonNull RecyclerView rv, @Nullable RefreshListener refreshListener) {
        // The layout is inflated with rv's parent only to supply layout params (attachToRoot is
        // false), so rv must already have a ViewGroup parent. refreshListener is checked at tap
        // time, so a null listener makes taps do nothing.
        adapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.view_empty_base, (ViewGroup) rv.getParent(), false));

        ImageView emptyImg = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);

        emptyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.OnRefresh();
                }
            }
        });
    }

    /**
     * detail: 根据布局id设置空布局，点击空布局图片时刷新
     *
     * @param rv              该空view对应的RecyclerView
     * @param refreshListener 刷新的回调接口
     * @param layoutId        空布局id，-1时使用默认布局
     */
    public static void setEmptyViewWithRefreshLayout(@NonNull BaseQuickAdapter adapter, Context context, @NonNull RecyclerView rv, @NonNull RefreshListener refreshListener, @LayoutRes int layoutId) {
        // -1 selects the base empty layout. A custom layoutId must contain img_empty, or the click
        // setup below throws, and it needs tv_empty and tv_action for the bind helpers.
        if (layoutId == -1) {
            layoutId = R.layout.view_empty_base;
        }

        adapter.setEmptyView(LayoutInflater.from(context).inflate(layoutId, (ViewGroup) rv.getParent(), false));

        ImageView emptyImg = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);

        emptyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.OnRefresh();
                }
            }
        });
    }

    /**
     * detail: 初始化emptyView的文本字段
     *
     * @param emptyText     emptyView中的文本
     * @param hideEndFooter 是否显示tv_action
     */
    public static void bindEmptyText(BaseQuickAdapter adapter, String emptyText, @DrawableRes int resId, boolean hideEndFooter) {
        // A resId of -1 hides the image; any other value is loaded with setImageResource and
        // shown. tv_empty is always made visible, and the boolean shows tv_action when true and
        // hides it when false.
        TextView emptyTv = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        ImageView emptyImg = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
        TextView tvAction = (TextView) adapter.getEmptyView().findViewById(R.id.tv_action);

        emptyTv.setText(emptyText);

        if (resId == -1) {
            emptyImg.setVisibility(View.GONE);
        } else {
            emptyImg.setImageResource(resId);
            emptyImg.setVisibility(View.VISIBLE);
        }

        emptyTv.setVisibility(View.VISIBLE);
        if (hideEndFooter) {
            tvAction.setVisibility(View.VISIBLE);
        } else {
            tvAction.setVisibility(View.GONE);
        }
    }

    /**
     * layout_empty must sit inside a FrameLayout, because its params are cast to
     * FrameLayout.LayoutParams. With alignTop false it is centred with a zero top margin; with
     * true it is pinned to the top, with topMarginDp converted to pixels by DensityUtil.dp2px.
     * setLayoutParams then reapplies the changed params.
     */
    public static void bindEmptyTextWithMargin(BaseQuickAdapter adapter, String emptyText, @DrawableRes int resId, boolean alignTop, int topMarginDp) {
        bindEmptyText(adapter, emptyText, resId, false);

        View layoutEmpty = adapter.getEmptyView().findViewById(R.id.layout_empty);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutEmpty.getLayoutParams();
        if (!alignTop) {
            layoutParams.topMargin = 0;
            layoutParams.gravity = Gravity.CENTER;
        } else {
            layoutParams.topMargin = DensityUtil.dp2px(topMarginDp);
            layoutParams.gravity = Gravity.TOP;
        }
        layoutEmpty.setLayoutParams(layoutParams);
    }

    // 添加补空图
    public static void bindNetworkError(BaseQuickAdapter adapter, Context context) {
        // Fills the empty view with the network_error string and the signal image, with tv_action
        // hidden.
        bindEmptyText(adapter, context.getString(R.string.network_error), R.drawable.img_signal_default, false);
    }

    // 添加补空图
    public static void bindNetworkErrorWithMargin(BaseQuickAdapter adapter, Context context, boolean alignTop, int topMarginDp) {
        // Uses the same text and image as bindNetworkError, positioned through
        // bindEmptyTextWithMargin.
        String emptyText = context.getString(R.string.network_error);
        bindEmptyTextWithMargin(adapter, emptyText, R.drawable.img_signal_default, alignTop, topMarginDp);
    }

    /**
     * Any caller that may add a padding or end footer must supply a non-null layoutInflater and an
     * rv that has a ViewGroup parent. The new footer replaces the current one through
     * setFooterView.
     */
    public static void addPaddingFooter(BaseQuickAdapter adapter, @NonNull LayoutInflater layoutInflater, @NonNull RecyclerView rv) {
        View footerView = layoutInflater.inflate(R.layout.item_recycle_padding, (ViewGroup) rv.getParent(), false);
        setFooterView(adapter, footerView);
    }

    /**
     * Same as addPaddingFooter, but with the end-of-list layout.
     */
    public static void addEndFooter(@NonNull BaseQuickAdapter adapter, @NonNull LayoutInflater layoutInflater, @NonNull RecyclerView rv) {
        View footerView = layoutInflater.inflate(R.layout.item_footer_end, (ViewGroup) rv.getParent(), false);
        setFooterView(adapter, footerView);
    }

    /**
     * An existing footer layout is emptied before the new view goes in; otherwise addFooterView
     * creates one. Repeated calls therefore swap footers rather than stacking them.
     */
    public static void setFooterView(@NonNull BaseQuickAdapter adapter, @NonNull View footerView) {
        if (adapter.getFooterLayout() != null) {
            adapter.getFooterLayout().removeAllViews();
            adapter.getFooterLayout().addView(footerView);
        } else {
            adapter.addFooterView(footerView);
        }
    }

    /**
     * @detail: 如果没有数据，则显示空视图
     */
    public static void showEmptyIfNone(@NonNull BaseQuickAdapter adapter, boolean hideEndFooter, String emptyText, @DrawableRes int resId) {
        // Only fills the empty view when the adapter holds no items; tv_action is hidden and the
        // data is not touched.
        if ((adapter.getData() == null || adapter.getData().size() == 0)) {
            bindEmptyText(adapter, emptyText, resId, false);
        }
    }
}
