/*
 * Hosts one search fragment chosen by the "search_type" extra: SearchFragment for global search by
 * default, or AddStockFragment for the add-stock search. The fragment is added on first creation
 * and looked up from the container after a restore, so currentFragment refers to what is on
 * screen, and initContent and onBackPressed branch on that choice.
 */
package com.elveza.moduleme.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.live.ui.TitleBar;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.AddStockFragment;
import com.elveza.moduleme.view.fragment.SearchFragment;

/**
 * @Desc 全局搜索的主Activity
 */
public class SearchActivity extends BaseActivity {
    private BaseFragment currentFragment;
    /**
     * true 为全局搜索，false 为添加自选进入的搜索
     */
    private boolean isSearchType = true;
    private boolean forLive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableImmersive();
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Intent intent = getIntent();
        isSearchType = intent.getBooleanExtra("search_type", true);
        intent.getBooleanExtra("search_for_live", false);
        // Defaults to true and is passed only to AddStockFragment.
        boolean searchWithRevealAnim = intent.getBooleanExtra("search_with_reveal_anim", true);
        if (isSearchType) {
            currentFragment = new SearchFragment();
        } else {//添加自选进入的搜索
            currentFragment = AddStockFragment.newInstance(searchWithRevealAnim);
        }

        setContentView(R.layout.activity_search);
        // On restore the fragment built above is dropped in favour of the one the fragment manager
        // brought back, so no second copy is added.
        if (savedInstanceState == null) {
            transaction.add(R.id.search_main_layout, currentFragment);
            transaction.commit();
        } else {
            currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.search_main_layout);
        }
    }

    @Override
    public void initContent() {
        // In add-stock mode the title bar shows a cancel text action in place of the back button,
        // which hides the AddStockFragment keyboard before finishing; global search hides the
        // title bar.
        if (!isSearchType) {
            setTitleRes(R.string.add_stock);
            setLeftVisible(View.INVISIBLE);
            addLeftAction(new TitleBar.TextAction(getResources().getString(R.string.cancel)) {
                @Override
                public void onActionClick(View view) {
                    ((AddStockFragment) currentFragment).hideKeyboard();
                    finish();
                }
            });
        } else {
            setTitleBarVisible(false);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        // Back never calls super.onBackPressed. In add-stock mode on API 21 or higher, the search
        // view's on-screen bounds go back as the result intent's source bounds with RESULT_OK, set
        // only when the search view exists, and the activity closes with no animation.
        if (currentFragment instanceof AddStockFragment && Build.VERSION.SDK_INT >= Build
                .VERSION_CODES.LOLLIPOP) {//是添加自选进入的，并且是Android版本是21以上的
            Intent intent = new Intent();
            Rect rect = new Rect();
            if (((AddStockFragment) currentFragment).getSearchView2() != null) {
                ((AddStockFragment) currentFragment).getSearchView2().getGlobalVisibleRect(rect);
                intent.setSourceBounds(rect);
                // The window background turns transparent before closing.
                getWindow().setBackgroundDrawableResource(R.color.transparent);
                setResult(RESULT_OK, intent);
            }
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        } else if (currentFragment instanceof SearchFragment) {
            ((SearchFragment) currentFragment).handleBackPressed();
        }
    }
}
