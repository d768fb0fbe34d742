/*
 * Builds the nearby home screen: a collapsible header above a two-tab pager, whose pages are a
 * nearby-video fragment fetched by route and a NearPersonFragment. onCreate makes both page
 * fragments. onCreateView inflates and wires the views, then creates a HomeNearPresenterImpl,
 * which loads data and answers through the HomeNearView methods. Those methods give the same
 * operation data to the full header grid and to the horizontal mini header. An
 * AppBarLayoutScrollBehavior switches between the full and mini header, and the mini layout's
 * alpha decides whether the mini header's buttons react. A shared publish popup records a chosen
 * image path, which onActivityResult later matches before opening the publish page.
 */
package com.elveza.modulesocial.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elveza.android.util.GlobalContext;
import com.elveza.android.util.MediaFileUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.operation.model.HomeFourOperation;
import com.elveza.live.ui.tabIndicator.indicator.Indicator;
import com.elveza.live.ui.tabIndicator.indicator.IndicatorViewPager;
import com.elveza.live.ui.tabIndicator.indicator.slidebar.DrawableBar;
import com.elveza.live.ui.tabIndicator.indicator.transition.TitleColorSizeChanger;
import com.elveza.modulebase.ConstantsHolder;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.BaseGridLayoutManager;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.social.SocialRightMenuPopup;
import com.elveza.modulebase.social.OperationMenuPopup;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.presenter.HomeNearPresenter;
import com.elveza.modulesocial.presenter.impl.HomeNearPresenterImpl;
import com.elveza.modulesocial.view.HomeNearView;
import com.elveza.modulesocial.view.adapter.HomeHeaderAdapter;
import com.elveza.modulesocial.view.adapter.MiniHeaderAdapter;
import com.elveza.modulesocial.widget.AppBarLayoutScrollBehavior;
import com.elveza.modulesocial.widget.AvatarBannerHeader;
import com.elveza.modulesocial.widget.NearPersonSiftDialog;
import com.elveza.modulesocial.widget.OperationRecyclerView;
import com.elveza.modulesocial.widget.TwoColumnDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for four view ids, as page-change listener for the tab pager, as the
 * presenter's view and as the app bar behavior's listener for mini and full state.
 */
public class HomeNearFragment extends BaseFragment
        implements View.OnClickListener, IndicatorViewPager.OnIndicatorPageChangeListener, HomeNearView, AppBarLayoutScrollBehavior.AppBarChildScrollChangeListener {

    /**
     * Created on the first publish click from either the title button or the mini header button,
     * then reused by both; its listener writes imagePath.
     */
    private OperationMenuPopup publishPopup;
    // 内容列表fragment
    private NearPersonFragment nearPersonFragment;
    /**
     * Obtained through the router, so only its BaseFragment type is known here; it is page 0 of
     * the pager.
     */
    private BaseFragment nearVideoFragment;

    // tab viewpager
    private ViewPager viewPager;
    /**
     * Couples the tab Indicator with viewPager; set up in initTabs and used in
     * onIndicatorPageChange to redraw the tab views.
     */
    private IndicatorViewPager tabIndicatorHelper;
    /**
     * Kept from onCreateView so that TabPagerAdapter.getViewForTab can inflate tab views.
     */
    private LayoutInflater inflater;

    private final String[] tabTitles = {"附近视频", "附近的人"};
    private final int initialTab = 0;
    /**
     * Two, used both as the pager's offscreen limit and as the adapter's page count.
     */
    private final int tabCount = tabTitles.length;
    /**
     * Starts at 0, the video tab; it is only read by initTabs to choose the first page.
     */
    private int selectedTab = initialTab;
    private NearPersonSiftDialog siftDialog;

    private ImageView spreadButton; // 主界面展开收起头部的按钮

    private RecyclerView miniHeaderRecyclerView;// 小headerview视图
    private MiniHeaderAdapter miniHeaderAdapter;

    // 主头部
    private AppBarLayout appBarLayout;
    /**
     * Installed on appBarLayout in initViews; the alpha of its mini layout tells onClick whether
     * the header is collapsed.
     */
    private AppBarLayoutScrollBehavior appBarScrollBehavior; // 滚动的逻辑操作对象
    private AvatarBannerHeader avatarBannerHeader; // 头像头部视图


    public OperationRecyclerView headerRecyclerView;
    public HomeHeaderAdapter contentAdapter;

    /**
     * Path the publish popup reported as chosen; onActivityResult opens publishing only for a
     * result carrying this same path, then clears it.
     */
    private String imagePath;

    public HomeNearPresenter presenter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page fragments are made here, before onCreateView builds the adapter that hands them
        // out by position.
        initFragments();
        readIntentExtras();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept for TabPagerAdapter, which inflates the tab views later.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_home_near, container, false);
        bindViews(view);
        initViews(view);
        // The presenter is created only after bindViews and initViews, because its callbacks write
        // into contentAdapter, miniHeaderAdapter and avatarBannerHeader, which initViews creates.
        presenter = new HomeNearPresenterImpl(this);
        presenter.loadData();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 5001 with RESULT_OK and a non-null data intent is handled; any other
        // result is ignored.
        if (requestCode == 5001 && resultCode == Activity.RESULT_OK && data != null) {
            String returnPath = data.getStringExtra("extra_image");
            String labelName = data.getStringExtra("label_name");
            String stockName = data.getStringExtra("stock_name");
            // The returned path must equal the one the popup reported. If imagePath is null,
            // because nothing was chosen or it was already used, equals returns false and nothing
            // opens.
            if (!TextUtils.isEmpty(returnPath) && returnPath.equals(imagePath)) {
                File imageFile = new File(imagePath);
                if (imageFile.exists()) {
                    MediaFileUtil.scanFile(GlobalContext.get(), imagePath, "image/jpeg");
                    ArrayList<String> imagePathList = new ArrayList<>();
                    imagePathList.add(imagePath);
                    // Cleared before navigating, so a later result carrying the same path no
                    // longer passes the check above.
                    imagePath = null;

                    // 图片
                    AppNavigator.openSocialPublishFragmentWithTags(this, imagePathList, labelName, stockName);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup was built with this fragment, so its photo callback is cleared when the
        // fragment is destroyed.
        if (publishPopup != null) {
            publishPopup.clearPhotoCallback();
        }
    }

    // initialization ==================================================================================================

    /**
     * initialize the two tab content fragments
     */
    private void initFragments() {
        // The route gets tab_num 0 and nearPersonFragment gets 1, which match their positions in
        // getFragmentForPage.
        nearVideoFragment = (BaseFragment) ARouter.getInstance().build("/nearvideo/fragment")
                .withInt("tab_num", 0)
                .navigation();
        nearPersonFragment = NearPersonFragment.newInstance(1);
    }


    /**
     * bind views in ui
     */
    private void bindViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.near_viewpager);
        headerRecyclerView = (OperationRecyclerView) view.findViewById(R.id.header_recyclerview);
        miniHeaderRecyclerView = (RecyclerView) view.findViewById(R.id.mini_header_recyclerview);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_layout);
        spreadButton = (ImageView) view.findViewById(R.id.spread_btn);
    }

    /**
     * initialize view
     *
     * @param view root view
     */
    private void initViews(View view) {
        // set viewpager
        initTabs(view);
        // set listener
        spreadButton.setOnClickListener(this);
        view.findViewById(R.id.publish_btn).setOnClickListener(this);
        view.findViewById(R.id.title_publish_btn).setOnClickListener(this);

        // set appbar layout behavior and params
        appBarScrollBehavior = new AppBarLayoutScrollBehavior(getContext(), this);
        // The behavior only takes effect through the CoordinatorLayout layout params, so the
        // params are fetched, given the behavior and set back.
        CoordinatorLayout.LayoutParams headerLayoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        headerLayoutParams.setBehavior(appBarScrollBehavior);
        appBarLayout.setLayoutParams(headerLayoutParams);

        // set header recyclerview adapter layout
        headerRecyclerView.setLayoutManager(new BaseGridLayoutManager(getContext(), 2));
        // A two-column grid, with TwoColumnDecoration spacing of 6dp.
        headerRecyclerView.setHasFixedSize(true);
        headerRecyclerView.addItemDecoration(new TwoColumnDecoration(DensityUtil.dp2px(6.0F)));
        contentAdapter = new HomeHeaderAdapter();
        // add headers
        avatarBannerHeader = new AvatarBannerHeader(getContext());
        // The avatar banner is added as a header before the adapter is attached to the list
        // further down.
        contentAdapter.addHeaderView(avatarBannerHeader);

        miniHeaderRecyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext(), BaseLinearLayoutManager.HORIZONTAL, false));
        miniHeaderRecyclerView.setHasFixedSize(true);
        miniHeaderAdapter = new MiniHeaderAdapter();
        miniHeaderRecyclerView.setAdapter(miniHeaderAdapter);
        // Fades both ends of the horizontal mini strip; see EdgeShadowDecoration.
        miniHeaderRecyclerView.addItemDecoration(new EdgeShadowDecoration());

        headerRecyclerView.setAdapter(contentAdapter);

    }


    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        // In both tab cases the indicator adapter is notified, so getViewForTab runs again with
        // the new current page and tab 1 switches its filter icon between pressed and normal; each
        // case then records its own statistics key.
        switch (currentItem) {
            case 0:// 附近视频
                tabIndicatorHelper.getIndicatorAdapter().notifyDataSetChanged();
                StatisticsManager.getInstance().putButtonData("page.fjsp");
                break;
            case 1:// 附近的人
                tabIndicatorHelper.getIndicatorAdapter().notifyDataSetChanged();
                StatisticsManager.getInstance().putButtonData("page.fjdr");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.near_person_icon) {  // 筛选的小按钮
            showSiftDialog();
            StatisticsManager.getInstance().putButtonData("fjdr.sx");
        } else if (id == R.id.title_publish_btn) { // 中间发布按钮
            // Created lazily and shared with the mini publish branch: whichever button is clicked
            // first builds the popup, and both then reuse it.
            if (publishPopup == null) {
                publishPopup = new OperationMenuPopup(this, getActivity());
                publishPopup.setListener(new SocialRightMenuPopup.ShareSelectListener() {
                    @Override
                    public void onSharePathSelected(String path) {
                        imagePath = path;
                    }
                });
            }
            // The popup is shown 85dp to the left of the title button and 4dp below its bottom
            // edge.
            publishPopup.showAsDropDown(v, -DensityUtil.dp2px(85.0F), DensityUtil.dp2px(4.0F));
            StatisticsManager.getInstance().putButtonData("fjsp.ps");
        } else if (id == R.id.spread_btn) { // 展开按钮
            // An alpha of exactly 1 means the mini layout is fully shown. In any partial state the
            // click does nothing.
            if (appBarScrollBehavior.getMiniLayout().getAlpha() == 1f) {
                // mini状态展开动画
                appBarScrollBehavior.recoverFullSizeLayout();
            }
        } else if (id == R.id.publish_btn) { // mini头部的发布按钮
            // Same alpha gate as the spread button: the mini publish button reacts only while the
            // mini layout is fully visible.
            if (appBarScrollBehavior.getMiniLayout().getAlpha() == 1f) {
                if (publishPopup == null) {
                    publishPopup = new OperationMenuPopup(this, getActivity());
                    publishPopup.setListener(new SocialRightMenuPopup.ShareSelectListener() {
                        @Override
                        public void onSharePathSelected(String path) {
                            imagePath = path;
                        }
                    });
                }
                // Offset 30dp upward, unlike the title button's 4dp downward offset.
                publishPopup.showAsDropDown(v, -DensityUtil.dp2px(85.0F), -DensityUtil.dp2px(30.0F));
                StatisticsManager.getInstance().putButtonData("fjsp.ps");
            }
        }
    }


    /**
     * 头部的视图向上滑动，隐藏时
     */
    @Override
    public void changeToMiniState() {

    }


    /**
     * 头部的视图向下滑动，展开时
     */
    @Override
    public void changeToFullState() {

    }


    /**
     * read intent extras
     */
    private void readIntentExtras() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                intent.getStringExtra("page");
                intent.getStringExtra("type");
            }
        }
    }

    /**
     * 初始化tab
     */
    private void initTabs(View v) {
        Indicator tabLayout = (Indicator) v.findViewById(R.id.sliding_tabs);
        // The selected and unselected sizes use the same resource, so the transition changes only
        // the color, between colorAccent and black_aaa.
        int tab_big_size = R.dimen.dp_15;
        int tab_small_size = R.dimen.dp_15;
        int tab_big_color = ContextCompat.getColor(getContext(), R.color.colorAccent);
        int tab_small_color = ContextCompat.getColor(getContext(), R.color.black_aaa);
        // we can use custom transition by set OnTransitionListener
        tabLayout.setOnTransitionListener(new TitleColorSizeChanger()
                .setColorRange(tab_big_color, tab_small_color)
                .setTextSizeRes(getContext(), tab_small_size, tab_big_size));

        // A limit of 2 with only 2 pages keeps both page fragments alive, so switching tabs
        // rebuilds neither list.
        viewPager.setOffscreenPageLimit(tabCount);
        tabIndicatorHelper = new IndicatorViewPager(tabLayout, viewPager);
        tabIndicatorHelper.setOnIndicatorPageChangeListener(this);
        tabIndicatorHelper.setOnIndicatorItemClickListener(new IndicatorViewPager.OnIndicatorItemClickListener() {
            @Override
            public void onIndicatorItemClick(int fromPosition, int newPosition) {
                // The filter dialog opens only when tab 1 is clicked while it is already the
                // current page; the first click on it just switches pages.
                if (viewPager.getCurrentItem() == newPosition && newPosition == 1) {
                    showSiftDialog();
                }
            }
        });

        tabIndicatorHelper.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        // Passing false jumps straight to the initial tab, without the scroll animation.
        tabIndicatorHelper.setCurrentItem(selectedTab, false);
        // set scrollbar
        DrawableBar scrollBar = new DrawableBar(getContext(), R.drawable.bg_scrollbar, DensityUtil.dp2px(4.0F));
        scrollBar.setWidth(DensityUtil.dp2px(20.0F));
        tabLayout.setScrollBar(scrollBar);

    }

    private void showSiftDialog() {
        // A single dialog is kept. Its callback passes gender and the second value to
        // nearPersonFragment.setSiftCondition, which stores them in its presenter, refreshes and
        // saves them to preferences.
        if (siftDialog == null) {
            siftDialog = new NearPersonSiftDialog();
            siftDialog.setSiftCallback(new NearPersonSiftDialog.SiftCallback() {
                @Override
                public void onReturnSiftResult(int gender, int faceState) {
                    if (nearPersonFragment != null) {
                        nearPersonFragment.setSiftCondition(gender, faceState);
                    }
                }
            });
        }
        // Each show takes a new tag from the shared ConstantsHolder.dialogTagIndex and increments
        // it, for example 7 and then 8, so successive shows use different tags.
        siftDialog.show(getFragmentManager(), String.valueOf(ConstantsHolder.dialogTagIndex++));
    }

    /**
     * tabpageadapter for the two-tab view
     * including content inflate
     */
    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        /**
         * Create a new TabPagerAdapter
         */
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        /**
         * inflate content of tab customView
         *
         * @param position one of the position
         * @param view     customView
         * @param parent   parent
         * @return updated customView
         */
        @Override
        public View getViewForTab(int position, View view, ViewGroup parent, int current) {
            // Reuses the view passed in and inflates tab_top only when there is none.
            if (view == null) {
                view = inflater.inflate(R.layout.tab_top, parent, false);
            }
            TextView textView = (TextView) view.findViewById(R.id.tv_title);
            textView.setText(tabTitles[position]);
            // Every tab's text is set to black_aaa here; only position 1 also gets a right-side
            // filter icon, which is the pressed variant when it is the current page.
            textView.setTextColor(getResources().getColor(R.color.black_aaa));
            if (position == 1) {
                if (current == position) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_nearby_filter_pressed, 0);
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_nearby_filter_normal, 0);
                }
            }
            return view;
        }

        /**
         * return content view of tab by position
         */
        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = nearVideoFragment;
                    break;
                case 1:
                    fragment = nearPersonFragment;
                    break;
                // Any position other than 0 falls back to nearPersonFragment; with getCount
                // returning 2, only positions 0 and 1 are asked for.
                default:
                    fragment = nearPersonFragment;
                    break;
            }
            return fragment;
        }
    }


    @Override
    public void onOperationLoaded(HomeFourOperation result, String msg) {
        // Both headers receive the same operation object, so the full grid and the mini strip show
        // the same entries.
        contentAdapter.setOperation(result);
        miniHeaderAdapter.setOperation(result);
    }

    @Override
    public void onOperationFailed(String msg) {
        // Failure and network error both clear both adapters, so neither header keeps old
        // operation entries.
        contentAdapter.clearOperation();
        miniHeaderAdapter.clearOperation();
    }

    @Override
    public void onOperationNetworkError() {
        contentAdapter.clearOperation();
        miniHeaderAdapter.clearOperation();
    }

    @Override
    public void onOperationScrolled() {
        if (contentAdapter != null) {
            // Reads item positions from the full header grid and copies them to the mini header so
            // the two stay aligned; a null result leaves the mini header unchanged.
            int[] coordinates = contentAdapter.getItemCoordinates(headerRecyclerView);
            if (coordinates != null) {
                miniHeaderAdapter.syncItemCoordinates(coordinates);
            }
        }
    }

    @Override
    public void onAvatarDataLoaded(List<RecordEntity> result, String msg) {
        if(avatarBannerHeader != null){
            avatarBannerHeader.setNewAvatarData(result);
        }
    }

    /**
     * 小头部两侧的边缘渐变
     */
    public class EdgeShadowDecoration extends RecyclerView.ItemDecoration {
        // 阴影宽度
        private final int shadowWidth = DensityUtil.dp2px(35.0F);
        /**
         * Drawing happens in onDrawOver, after the items, so the blend modes work on pixels the
         * items have already drawn.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // 右侧阴影
            Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            rightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            // MULTIPLY gives alpha = source alpha × content alpha. The gradient runs from
            // transparent at the right edge to white shadowWidth inward, so content fades out
            // toward the right edge and stays unchanged left of the band.
            rightPaint.setShader(new LinearGradient(c.getWidth(), 0, c.getWidth() - shadowWidth, 0,
                    new int[]{Color.TRANSPARENT, Color.WHITE}, null, Shader.TileMode.CLAMP));
            c.drawRect(c.getWidth() - shadowWidth, 0, c.getWidth(), parent.getBottom(), rightPaint);
            rightPaint.setXfermode(null);


            // 左侧抠图
            Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // XOR gives alpha = Sa + Da − 2·Sa·Da. Where opaque white lies over opaque content, 1
            // + 1 − 2 = 0, so the left edge is cut out; at the transparent end Sa = 0, which
            // leaves the content as drawn.
            leftPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            leftPaint.setShader(new LinearGradient(0, 0, shadowWidth, 0,
                    new int[]{Color.WHITE, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
            c.drawRect(0, 0, shadowWidth, parent.getBottom(), leftPaint);
            leftPaint.setXfermode(null);
        }
    }
}
