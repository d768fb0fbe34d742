/*
 * Base activity for the kaihu screens that shows one fragment at a time in a container and routes
 * the back key to it. replaceFragment hides the soft keyboard, records the fragment's tag in the
 * shared DefaultConfig.pendingValue and delegates to FragmentUtils. onKeyDown later looks that tag
 * up, so the visible fragment can consume back before the activity finishes.
 */
package com.elveza.android.kaihu.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.kaihu.common.DefaultConfig;
import com.elveza.android.kaihu.fragment.KaihuBaseFragment;
import com.elveza.android.util.FragmentUtils;
import com.elveza.kaihu.R;

public class KaihuBaseActivity extends BaseActivity {

    /**
     * Application context captured in onCreate, so it stays null until onCreate has run;
     * subclasses pass it to preference and utility calls.
     */
    protected Context appContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this.getApplicationContext();
    }

    public void showFragment(Class<? extends Fragment> clazz) {
        // The tag is the class's simple name, so showing the same class again reuses one tag.
        String tag = clazz.getSimpleName();
        replaceFragment(R.id.kaihu_fragment_container, clazz, tag);
    }

    public Fragment replaceFragment(int containerId, Class<? extends Fragment> clazz, String tag) {

        isMultiWindowEnabled();

        // Recorded before the transaction so onKeyDown can find this fragment by tag; the last
        // call wins.
        DefaultConfig.pendingValue = tag;
        return FragmentUtils.showFragment(getSupportFragmentManager(), containerId, clazz, tag, -1, -1, true);
    }

    // 隐藏软键盘
    protected void isMultiWindowEnabled() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The cast expects every fragment shown through replaceFragment to extend
            // KaihuBaseFragment.
            KaihuBaseFragment fragment = (KaihuBaseFragment) getSupportFragmentManager().findFragmentByTag(DefaultConfig.pendingValue);
            // Finishes when no tracked fragment is attached or its onBackPressed returns false.
            if (fragment == null || !fragment.isAdded() || !fragment.onBackPressed()) {
                // 如果没有fragment可以返回, 则结束当前的activity
                finish();
            }

            // Back is always consumed here, so the superclass never sees it.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
