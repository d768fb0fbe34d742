/*
 * Shows the feed for one label, paged through LabelSocialPresenter with labelId and a page size of
 * 20, and highlights that label in the adapter. newInstance supplies the id, name and an optional
 * image URL. A non-empty URL sets hasImage, which adds a TitleImage header and is passed to the
 * base helpers that style the title bar and the refresh layout. Results arrive in showLabelSocial
 * or onListLoaded and errors in showError or showNetworkError, all rendered through
 * LoadMoreEmptyHelper. The publish button opens the base publish menu with the label name, and
 * selected photos open the publish screen with that label.
 */
package com.elveza.modulesocial.view.fragment;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.label.model.LabelSocialEntity;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.widget.TitleImage;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.presenter2.LabelSocialPresenter;
import com.elveza.modulesocial.view.LabelSocialView;

import java.util.ArrayList;
import java.util.List;

public class LabelSocialSpecFragment extends BaseLabelStockSpecFragment implements View.OnClickListener, LabelSocialView {
    private static final String TAG = LabelSocialSpecFragment.class.getSimpleName();

    private TitleBar titleBar;

    private ArgbEvaluator argbEvaluator;
    private View statusBarView;

    private ImageView publishButton;
    private LabelSocialPresenter presenter;

    private String labelImageUrl;
    private TitleImage titleImage;

    private int labelId;
    private String labelName;

    /**
     * True only when label_img_url is non-empty; it controls the header image and the title-bar
     * styling.
     */
    private boolean hasImage = false;

    public static LabelSocialSpecFragment newInstance(int labelId, String labelName, String imgUrl) {
        LabelSocialSpecFragment labelSocialSpecFragment = new LabelSocialSpecFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("label_id", labelId);
        arguments.putString("label_name", labelName);
        arguments.putString("label_img_url", imgUrl);
        labelSocialSpecFragment.setArguments(arguments);
        return labelSocialSpecFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read here only when arguments exist; initComponents reads the id and name again
            // without that check.
            labelId = arguments.getInt("label_id");
            labelName = arguments.getString("label_name");
            labelImageUrl = arguments.getString("label_img_url");
            hasImage = !TextUtils.isEmpty(labelImageUrl);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_label_social_spec;
    }

    @Override
    protected boolean isTitleAccepted(String title) {
        // labelName must be non-null, because String.contains throws on a null argument.
        return title.contains(labelName);
    }
    @Override
    protected void initComponents() {
        Bundle bundle = getArguments();
        // Requires a non-null arguments Bundle, as newInstance provides.
        labelId = bundle.getInt("label_id");
        labelName = bundle.getString("label_name");
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The highlight is applied here and again in onResume, so it is restored whenever the
        // fragment comes back.
        adapter.setHighlightId(labelId);

        // The title bar is styled first, then the refresh layout is set up; both depend on
        // hasImage and the status bar view found in findViews.
        applyTitleBarStyle(labelName, titleBar, hasImage, statusBarView);
        setupRefreshLayout(titleBar, hasImage, argbEvaluator, statusBarView);
    }

    @Override
    protected void initExtras() {
        // The image header is added only for a non-empty URL, and header-and-empty mode keeps it
        // visible when the list is empty.
        if (hasImage) {
            adapter.setHeaderVisible(true);
            titleImage = new TitleImage(getContext());
            adapter.addHeaderView(titleImage);
            adapter.setHeaderAndEmpty(true);
            titleImage.showImg(labelImageUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setHighlightId(labelId);
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        publishButton = (ImageView) rootView.findViewById(R.id.label_publish_img);
        publishButton.setOnClickListener(this);
        statusBarView = rootView.findViewById(R.id.status_bar);
        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
    }

    @Override
    protected void initPresenters() {
        super.initPresenters();
        // Created after super.initPresenters, with this fragment as its view.
        presenter = new LabelSocialPresenter(this);
    }

    @Override
    protected void loadFirstPage() {
        // Each page request carries the page size 20 and the label id.
        presenter.loadFirstPage(20, labelId);
    }

    @Override
    protected void loadNextPage() {
        presenter.loadNextPage(20, labelId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.label_publish_img) {
            // true is passed along with the label name to the base publish menu.
            super.showPublishMenu(labelName, true);
        }
    }

    @Override
    protected void onListLoaded(List<RecordEntity> list) {
        // The presenter's isPlaying() result, page size 20 and the empty_base text decide whether
        // the list is set or the default empty view is shown.
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), list, 20,
                adapter, getString(R.string.empty_base), R.drawable.img_content_default, false, null, null, null);
    }

    @Override
    protected void onPhotosSelected(ArrayList<String> photos) {
        // Opens the publish screen with the photos and the label name.
        AppNavigator.openSocialPublishInFragment(this, photos, false, labelName, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.toggleFullScreen();
        }
    }
    
    @Override
    public void showLabelSocial(LabelSocialEntity labelSocialEntity) {
        swipeRefreshLayout.setRefreshing(false);
        // Renders the social list carried inside the label entity, using the same helper settings
        // as onListLoaded.
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), labelSocialEntity.getSocialList(), 20,
                adapter, getString(R.string.empty_base), R.drawable.img_content_default, false, null, null, null);
    }

    @Override
    public void showError(String error) {
        swipeRefreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), error, R.drawable.img_content_default);
        // Besides the failure view, the error text is also shown as a toast.
        ToastUtil.showToast(error);

    }

    @Override
    public void showNetworkError() {
        swipeRefreshLayout.setRefreshing(false);
        // A network failure shows network_error with the signal image plus a toast.
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), getString(R.string.network_error),
                R.drawable.img_signal_default);
        ToastUtil.showNetworkErrorToast();
    }

    @Override
    public void onMoreOp(View v, RecordEntity recordEntity) {
        // Matches the 34 passed in onShareToFriends.
        int recommendType = 34;
        showShareDialog(recordEntity, recommendType);
    }

    @Override
    public void onShareToFriends(RecordEntity recordEntity) {
        // 34 is the same recommend type that onMoreOp passes to showShareDialog.
        AppNavigator.openShareFriendList(recordEntity, 34);
    }

    @Override
    protected void onUpdateText(String content) {
        super.onUpdateText(content);

        // If removing the anchor's records empties the list, the feed is reloaded.
        adapter.removeAnchorRecords(content);

        if (null == adapter.getData() || adapter.getData().size() <= 0) {
            onRefresh();
        }
    }
}
