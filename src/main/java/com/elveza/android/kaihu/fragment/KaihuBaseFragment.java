/*
 * Base class for the screens of a multi-step account-opening flow. onCreateView inflates the
 * layout the subclass names and sets the service singleton and base URL. onViewCreated then finds
 * the shared widgets (title bar, progress bar, next button, ad block, network-error stub) and
 * builds the loading dialog before it calls the subclass's initView, so initView can use all of
 * them. Between onAttach and onDestroy the fragment is registered on EventBus, and onEvent sends
 * each KaihuResponse to complete or error. Navigation helpers move through FragmentNavigator or
 * swap fragments in R.id.kaihu_fragment_container, attaching or clearing a parameter Bundle under
 * KAIHU_PARA_KEY.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.callback.DataListener;
import com.elveza.android.kaihu.common.DefaultConfig;
import com.elveza.android.kaihu.common.KaihuSession;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.kaihu.navigation.FragmentNavigator;
import com.elveza.android.kaihu.ui.FullScreenDialog;
import com.elveza.android.kaihu.ui.KaihuAdView;
import com.elveza.android.kaihu.ui.TitleBarView;
import com.elveza.android.util.log.AppLog;
import com.elveza.android.util.FragmentUtils;
import com.elveza.home.config.TradeAdConfig;
import com.elveza.home.config.TradeConfig;
import com.elveza.kaihu.R;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.elveza.server.kaihu.request.KaihuService;
import com.elveza.server.kaihu.request.KaihuServiceImpl;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Description: 开户APP所有Fragment的基类
 */

public abstract class KaihuBaseFragment extends BaseFragment {

    /**
     * Set in onAttach and null before it; hideSoftInput, the loading dialog and the KaihuUtils
     * messages all depend on it.
     */
    protected Context mContext;
    /**
     * The runtime subclass's simple name, so log lines show which screen wrote them.
     */
    protected String mLogTag;
    protected KaihuService mKaihuApi;
    protected DataListener mObserver;
    /**
     * Filled from the FragmentNavigator singleton in onViewCreated; next() and back() do nothing
     * while it is null.
     */
    protected FragmentNavigator mPresenter;
    /**
     * Root view inflated from getLayoutId(); every widget lookup in this class goes through it.
     */
    protected View mParentView;

    protected Button mNextButton;
    protected ProgressBar mProgressBar;
    protected TitleBarView mTitleBarView;
    /**
     * Null until the stub is first inflated. A ViewStub can be inflated only once, so later calls
     * toggle this view's visibility instead.
     */
    private View networkErrorView;
    private ViewStub netErrorViewStub;

    protected KaihuAdView mAdView;
    private View mProcessAdLayout; //广告的外层布局
    protected FullScreenDialog mLoadingDialog; //Dialog
    /**
     * After onCreateView it ends with "/", so relative paths such as "api/Regist/UploadVideo" can
     * be appended directly.
     */
    protected String mBaseUrl;

    private ArrayList<Fragment> mFragmentList;

    /**
     * Key under which a Bundle passed by next(Bundle) or openFragment(clx, bundle) is stored on
     * the target fragment.
     */
    public static final String KAIHU_PARA_KEY = "kaihu_para_key";

    public KaihuBaseFragment() {
        // getClass() gives the concrete subclass, so a KaihuLinkFaceFragment logs as
        // "KaihuLinkFaceFragment".
        mLogTag = getClass().getSimpleName();
    }

    /**
     * Activity在执行下面的方法时，mContext被赋值
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.mContext = context;
        // Paired with unregister in onDestroy. The fragment receives posted responses for its
        // whole attached life, including while hidden.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mParentView = inflater.inflate(getLayoutId(), container, false);
        mKaihuApi = KaihuServiceImpl.getInstance();
        mBaseUrl = TradeConfig.getInstance().accountApiUrl;
        mFragmentList = new ArrayList<>();

        // A configured URL "a/b" becomes "a/b/"; one already ending in "/" is left unchanged.
        if (!mBaseUrl.endsWith("/"))
            mBaseUrl += "/";
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any of these lookups returns null when the subclass layout lacks that id, which is why
        // each later use checks for null.
        mProgressBar = (ProgressBar) mParentView.findViewById(R.id.progress_bar);
        mTitleBarView = (TitleBarView) mParentView.findViewById(R.id.title_bar_layout);
        netErrorViewStub = (ViewStub) mParentView.findViewById(R.id.network_error_layout);
        mNextButton = (Button) mParentView.findViewById(R.id.button_kaihu_next);
        mAdView = (KaihuAdView) mParentView.findViewById(R.id.view_kaihu_process_ad);
        ImageView mProcessAdCloseButton = (ImageView) mParentView.findViewById(R.id.image_kaihu_process_ad_close);
        mProcessAdLayout = mParentView.findViewById(R.id.layout_kaihu_process_ad);

        //关闭广告
        if (mProcessAdCloseButton != null) {
            mProcessAdCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mProcessAdLayout != null) {
                        mProcessAdLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        //为空时关闭广告位
        if (mAdView != null) {
            // When the ad view reports it has no data, the outer layout is hidden so no empty
            // frame remains.
            mAdView.setOnDataEmptyListener(new KaihuAdView.EmptyListener() {
                @Override
                public void onEmpty() {
                    mProcessAdLayout.setVisibility(View.GONE);
                }
            });

            // The slot is chosen by the fixed arguments (0, 3). A missing slot hides the ad area
            // instead of showing an empty view.
            TradeAdConfig.AdSlot adSlot = TradeAdConfig.getInstance().getAdSlot(0, 3);
            //不为空设置广告数据
            if (adSlot != null) {
                ArrayList<TradeHomePageAdItem> bottomAdDatas = adSlot.multiAds;
                mAdView.setData(bottomAdDatas);
            }
            //为空隐藏广告layout
            else {
                mProcessAdLayout.setVisibility(View.GONE);
            }
        }

        if (mTitleBarView != null) {
            mTitleBarView.setLeftButtonText("返回");
        }

        // Touching outside does not close the loading dialog, but the back key can still cancel
        // it.
        mLoadingDialog = new FullScreenDialog(mContext);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setContentView(R.layout.dialog_kaihu_loding);
        // A clickable root consumes touches, so they are not delivered to views lying beneath this
        // one in the shared container.
        mParentView.setClickable(true);

        mObserver = KaihuSession.getInstance().getCallback();
        mPresenter = FragmentNavigator.getInstance();

        // Called last so that subclasses see every field set above.
        initView();

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        // Only entering transitions with a real animation resource get a listener. Exits, or a
        // nextAnim of 0, return null, and onAnimationLoaded is then never called from here.
        if (enter && nextAnim != 0) {
            try {
                animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onAnimationLoaded();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } catch (Exception e) {
                // If loading fails, animation stays null and the framework uses no custom
                // animation.
                e.printStackTrace();
            }
        }
        return animation;
    }

    /**
     * 界面切换动画加载完毕时调用此回调
     * 子类可在此方法中手动初始化控件状态和加载数据
     */
    protected void onAnimationLoaded() {
    }

    /**
     * 子Fragment实现该方法来加载布局文件
     *
     * @return 布局文件的ID
     */
    protected abstract int getLayoutId();

    /**
     * 子Fragment在此初始化布局
     */
    protected abstract void initView();

    /**
     * 接口返回调用成功
     */
    protected abstract void complete(KaihuResponse response);

    /**
     * 接口返回调用失败
     */
    protected void error(KaihuResponse response) {

    }

    /**
     * EventBus calls this by its onEvent name for every posted KaihuResponse. Every registered
     * fragment gets every response, so subclasses filter by response.type. Null is ignored. On
     * success the dialog stays up and complete must hide it; on failure it is hidden before error
     * runs.
     */
    public void onEvent(KaihuResponse response) {
        if (response != null) {
            if (response.success) {
                complete(response);
            } else {
                hideLoadingDialog();
                error(response);
            }
        }
    }

    /**
     * Returns false only for status -2. Code 401 then opens HomeFragment and shows the
     * session-expired text; any other code shows the connection-failure text. For other statuses
     * it returns true and shows response.msg when needShowLoadingDialog is set.
     */
    protected boolean checkNetError(KaihuResponse response, boolean needShowLoadingDialog) {
        boolean result = true;
        if (response.getStatus() == -2) {
            if (response.code == 401) {
                openFragment(HomeFragment.class);
                KaihuUtils.showLoadingDialog(mContext, "登录已过期，请重新登录");
            } else {
                KaihuUtils.showLoadingDialog(mContext, "网络连接失败");
            }
            result = false;
        } else if (needShowLoadingDialog) {
            KaihuUtils.showLoadingDialog(mContext, response.msg);
        }
        return result;
    }

    /**
     * Same check, always showing the response message when the status is not -2.
     */
    protected boolean checkNetError(KaihuResponse response) {
        return checkNetError(response, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setTitleBarText(String title) {
        if (mTitleBarView != null && title != null) {
            mTitleBarView.setTitle(title);
        }
    }

    /**
     * A null listener is replaced by one that hides the keyboard and pops the back stack at once.
     * The keyboard is also hidden as soon as the button is wired.
     */
    public void setLeftAsBack(@Nullable View.OnClickListener listener) {
        if (mTitleBarView != null) {
            if (listener == null) listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput();
                    getFragmentManager().popBackStackImmediate();
                }
            };
            mTitleBarView.setLeftButtonClickListener(listener);
            hideSoftInput();
        }
    }

    public boolean onBackPressed() {
        // Returns true only if an entry was actually popped.
        return getFragmentManager().popBackStackImmediate();
    }

    /**
     * The navigator decides the next screen. A null result means the flow has no further step, so
     * the hosting activity finishes. Returns null when mPresenter is null too.
     */
    protected KaihuBaseFragment next() {
        KaihuBaseFragment nextFragment = null;
        if (mPresenter != null) {
            nextFragment = mPresenter.showNextFragment();
            if (nextFragment == null) {
                finishActivity();
            }
        }
        return nextFragment;
    }

    /**
     * The bundle reaches the next fragment under KAIHU_PARA_KEY. If there is no next fragment, the
     * activity finishes and the bundle is dropped.
     */
    protected void next(Bundle bundle) {
        if (mPresenter != null) {
            KaihuBaseFragment nextFragment = next();
            if (nextFragment != null) {
                nextFragment.setParameter(KAIHU_PARA_KEY, bundle);
            }
        }
    }

    /**
     * The previous fragment's parameters are cleared so it does not act on a stale bundle. With no
     * previous step, the activity finishes.
     */
    protected void back() {
        if (mPresenter != null) {
            KaihuBaseFragment previousFragment = mPresenter.previousFragment();
            if (previousFragment != null) {
                previousFragment.clearParameter();
            } else {
                finishActivity();
            }
        }
    }

    protected void finishActivity() {
        // Guards against a detached fragment (null activity) and against finishing twice.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Forward transition: the new screen enters from the right and this one exits left. Each class
     * uses its simple name as its tag, and old parameters are cleared.
     */
    public void openFragment(Class<? extends Fragment> clx) {
        Fragment fragment = showOrCreateFragment(R.id.kaihu_fragment_container, clx,
                clx.getSimpleName(), R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
        if (fragment instanceof BaseFragment)
            ((BaseFragment) fragment).clearParameter();
    }

    protected void openFragment(Class<? extends Fragment> clx, Bundle bundle) {
        Fragment fragment = showOrCreateFragment(R.id.kaihu_fragment_container, clx,
                clx.getSimpleName(), R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
        if (fragment instanceof BaseFragment)
            ((BaseFragment) fragment).setParameter(KAIHU_PARA_KEY, bundle);
    }

    /**
     * Same as openFragment but with reversed slide animations, for returning to an earlier screen.
     */
    protected void backToFragment(Class<? extends Fragment> clx) {
        Fragment fragment = showOrCreateFragment(R.id.kaihu_fragment_container, clx,
                clx.getSimpleName(), R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        if (fragment instanceof BaseFragment)
            ((BaseFragment) fragment).clearParameter();
    }

    public Fragment showOrCreateFragment(int id, Class<? extends Fragment> clx, String tag,
                                         int enter, int exit) {
        hideSoftInput();
        Log.d(mLogTag, "当前打开界面:" + tag);
        // Records the tag of the screen being opened in DefaultConfig.pendingValue before the
        // transaction runs.
        DefaultConfig.pendingValue = tag;
        return FragmentUtils.showFragment(getFragmentManager(), id, clx, tag, enter, exit, true);
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏Dialog
     */
    public void hideLoadingDialog() {
        // Dismisses only while showing, so repeated calls are harmless.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 显示Dialog
     */
    public void showLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    /**
     * 显示示网络错误布局
     */
    public void showNetworkErrorView(String errorMsg) {
        // On the first call this inflates the stub and fills in the message. Later calls only make
        // the existing view visible again, so their errorMsg is not applied.
        hideProgressBar();

        if (netErrorViewStub != null) {
            if (networkErrorView != null) {
                networkErrorView.setVisibility(View.VISIBLE);
            } else {
                networkErrorView = netErrorViewStub.inflate();
                ImageView imageView = (ImageView) networkErrorView.findViewById(R.id.network_error_image);
                TextView errorText = (TextView) networkErrorView.findViewById(R.id.network_error_text);

                if (!TextUtils.isEmpty(errorMsg)) {
                    errorText.setText(errorMsg);
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A retry happens only when the network is reported connected: the error
                        // view is hidden, the progress bar shown and loadData re-run. Otherwise
                        // the tap does nothing.
                        if (networkErrorView != null && KaihuUtils.isNetworkConnected(mContext)) {
                            networkErrorView.setVisibility(View.GONE);
                            showProgressBar();
                            loadData();
                        }
                    }
                });
            }
        }
    }

    /**
     * 隐藏网络错误布局
     */
    protected void hideNetworkErrorView() {
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * No-op by default; subclasses override it so the network-error retry can reload their
     * content.
     */
    protected void loadData() {
    }

    protected void showSoftInput() {
        // Requires an attached activity with a focused view to have any effect.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getActivity().getCurrentFocus(), 0);
    }

    protected void hideSoftInput() {
        // Uses mContext, so it needs onAttach to have run first. HIDE_IMPLICIT_ONLY leaves the
        // keyboard up if the user opened it explicitly.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    protected void printEvent(KaihuResponse response) {
        // Dumps the response fields one per line at debug level.
        String message = "type:" + response.type
                + "\nstatus:" + response.getStatus()
                + "\ncode:" + response.code
                + "\nmsg:" + response.msg
                + "\ndata:" + response.data
                + "\next:" + response.ext;
        AppLog.debug(mLogTag, message);
    }

    protected void printMessage(String message) {
        AppLog.debug(mLogTag, message);
    }

}
