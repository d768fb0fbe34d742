/*
 * Shows a paged feed of records for one stock topic and lets the user publish into it. newInstance
 * packs the id, name and optional header image URL into the arguments. onCreate unpacks them and
 * derives hasStockImage, which setupViews and initExtras then read to pick the title bar style and
 * the image header. Pages are requested from the TopicPresenter created in initPresenters, which
 * reports back through the RecordPageView methods showRecords, showRecordFailure and showLoading.
 * The publish icon and photo selection both tag new posts with the same stock tag, built from name
 * and id.
 */
package com.elveza.modulesocial.view.fragment;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.callback.TopicPresenter;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.TagUtil;
import com.elveza.modulebase.view.RecordPageView;
import com.elveza.modulebase.widget.TitleImage;
import com.elveza.modulesocial.R;

import java.util.ArrayList;
import java.util.List;

public class StockSocialSpecFragment extends BaseLabelStockSpecFragment implements View.OnClickListener, RecordPageView
{
    private final static String TAG = StockSocialSpecFragment.class.getSimpleName();

    private ImageView   publishImage;
    private String      stockId;
    private String      stockName;
    private String      stockImgUrl;
    private TitleImage  titleImage;
    private boolean     hasStockImage = false;
    private TopicPresenter  presenter;
    private TitleBar        titleBar;
    private View            statusBar;
    private ArgbEvaluator argbEvaluator;


    /**
     * The topic id and title are stored under the stock_id and stock_name keys. onCreate and
     * initComponents read those same keys back, so renaming one side breaks the other.
     */
    public static StockSocialSpecFragment newInstance(String topicId, String topicTitle, String stockImgUrl)
    {
        StockSocialSpecFragment fragment = new StockSocialSpecFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stock_id", topicId);
        bundle.putString("stock_name", topicTitle);
        bundle.putString("stock_img_url", stockImgUrl);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            stockId = bundle.getString("stock_id");
            stockName = bundle.getString("stock_name");
            stockImgUrl = bundle.getString("stock_img_url");
            // A null or empty URL leaves hasStockImage false, so no header image is added and the
            // title bar is styled for the no-image case. Without arguments, every field stays
            // null.
            hasStockImage = !TextUtils.isEmpty(stockImgUrl);
        }
    }


    @Override
    protected boolean isTitleAccepted(String title)
    {
        // A plain substring match on the stock name: with a name of "ABC", the title "ABC rises"
        // is accepted and "AB" alone is not.
        return title.contains(stockName);
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_label_social_spec;
    }


    @Override
    protected void initComponents()
    {
        // Re-reads only the id and name from the arguments; the image URL and hasStockImage keep
        // the values set in onCreate.
        if (getArguments() != null)
        {
            stockId = getArguments().getString("stock_id");
            stockName = getArguments().getString("stock_name");
        }
    }


    @Override
    protected void setupViews()
    {
        super.setupViews();
        // The page tag is set here and again in onResume, so the adapter carries this stock's id
        // each time the fragment returns to the foreground.
        adapter.setPageTag(stockId);
        applyTitleBarStyle(stockName, titleBar, hasStockImage, statusBar);
        setupRefreshLayout(titleBar, hasStockImage, argbEvaluator, statusBar);
    }


    @Override
    protected void initExtras()
    {
        // The header image is added only when a non-empty URL was given in the arguments.
        if (hasStockImage)
        {
            adapter.setHeaderVisible(true);
            titleImage = new TitleImage(getContext());
            adapter.addHeaderView(titleImage);
            adapter.setHeaderAndEmpty(true);
            titleImage.showImg(stockImgUrl);
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();
        adapter.setPageTag(stockId);
    }


    @Override
    protected void findViews(View contentView)
    {
        super.findViews(contentView);
        publishImage = (ImageView) contentView.findViewById(R.id.label_publish_img);
        publishImage.setOnClickListener(this);

        statusBar = contentView.findViewById(R.id.status_bar);
        titleBar = (TitleBar) contentView.findViewById(R.id.title_bar);
    }


    @Override
    protected void initPresenters()
    {
        super.initPresenters();
        presenter = new TopicPresenter(this);
    }


    @Override
    protected void loadFirstPage()
    {
        // The page size 20 here is also passed by loadNextPage and to setListDataOrDefault in both
        // list callbacks, so the values have to stay in step.
        presenter.loadTopicPage(stockId, 20);
    }


    @Override
    protected void loadNextPage()
    {
        presenter.loadTopicNext(stockId, 20);
    }


    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.label_publish_img)
        {
            // The tag built from name and id is the same one used in onPhotosSelected, so posts
            // started from the menu and from picked photos land under the same stock.
            super.showPublishMenu(TagUtil.wrapStockTag(stockName, stockId), false);
        }
    }


    @Override
    protected void onListLoaded(List<RecordEntity> recordEntities)
    {
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), recordEntities, 20, adapter,
                getString(R.string.empty_base), R.drawable.img_content_default, false, null, null,
                null);
    }


    @Override
    protected void onPhotosSelected(ArrayList<String> photoList)
    {
        AppNavigator.openSocialPublishInFragment(this, photoList, false, null,
                TagUtil.wrapStockTag(stockName, stockId));
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // presenter is only assigned in initPresenters, so the null check covers a fragment
        // destroyed before that ran.
        if (presenter != null)
            presenter.toggleFullScreen();
    }


    @Override
    public void onMoreOp(View anchor, RecordEntity recordEntity)
    {
        // The share type 34 is also used by onShareToFriends; both paths pass the same value.
        showShareDialog(recordEntity, 34);
    }


    @Override
    public void onShareToFriends(RecordEntity updatedRecord)
    {
        AppNavigator.openShareFriendList(updatedRecord, 34);
    }


    @Override
    protected void onUpdateText(String error)
    {
        super.onUpdateText(error);
        // Records matching the given string are dropped. If that leaves the list null or empty,
        // onRefresh is called so the page does not stay blank.
        adapter.removeAnchorRecords(error);
        if (adapter.getData() == null || adapter.getData().size() <= 0)
            onRefresh();
    }


    @Override
    public void showRecords(List<RecordEntity> recordList, String error, boolean isRefresh)
    {
        // The pull-to-refresh spinner is stopped before the list is filled, as in the failure and
        // loading callbacks.
        swipeRefreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), recordList, 20, adapter,
                getString(R.string.empty_base), R.drawable.img_content_default, false, null, null,
                null);
        // Autoplay runs 300 ms after the list is filled, and only if the fragment is still resumed
        // at that moment. A page left within that window starts no video.
        delayedHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (StockSocialSpecFragment.this.isResumed())
                {
                    playVisibleVideo();
                }
            }
        }, 300L);
    }


    @Override
    public void showRecordFailure(String error)
    {
        swipeRefreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.resetOrFail(adapter, presenter.isPlaying(), error,
                R.drawable.img_content_default);
        ToastUtil.show(error);
    }


    @Override
    public void showLoading()
    {
        // This path shows the network-error empty state with the signal image and a network toast,
        // not a progress indicator.
        swipeRefreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.resetOrFail(adapter, presenter.isPlaying(),
                getString(R.string.network_error), R.drawable.img_signal_default);
        ToastUtil.showNetworkError();
    }

}
