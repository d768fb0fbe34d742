/*
 * Hosts a LiveManagerFragment and toggles an edit mode from the title bar, telling the fragment
 * through EditModeListener. The title-bar button enters edit mode, swapping the left button for a
 * cancel label and clearing the actions. Back leaves edit mode, or finishes the activity when not
 * editing, and onResume also leaves any edit mode still on. The fragment is added only on a fresh
 * start; after recreation the restored one is looked up and registered instead, so it must
 * implement EditModeListener.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.LiveManagerFragment;

public class LiveManagerActivity extends BaseActivity {

    private EditModeListener listener;
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableSlideBack();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_manager);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        LiveManagerFragment managerFragment = new LiveManagerFragment();
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.activity_live_manager, managerFragment);
            fragmentTransaction.commit();
        } else {
            managerFragment = (LiveManagerFragment) getSupportFragmentManager().findFragmentById(R.id.activity_live_manager);
        }
        // If findFragmentById returns null, listener stays null; each later use checks for that
        // before calling it.
        setListener((EditModeListener) managerFragment);
    }
    @Override
    public void initContent() {
        setTitleRes(R.string.manager_title);
        setLeftTextColor(R.color.back_color);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onBackButtonClick() {
        // Acts only outside edit mode, so pressing it again while editing does nothing.
        if (!editMode) {
            StatisticsManager.getInstance().putButtonData("cklb.bj");
            setLeftButtonOptional(getString(R.string.cancle_with_blankspace), null, 0);
            clearTitleBarActions();
            editMode = true;
            if (null != listener) {
                listener.onEditModeChanged(true);
            }
        }
    }

    @Override
    protected void onBackClick() {
        if (editMode) {
            setLeftButtonOptional("", null, 0);
            setBackButtonTitle(getString(R.string.profile_edit));
            editMode = false;
            if (null != listener) {
                listener.onEditModeChanged(false);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen drops any leftover edit mode, restores the edit title and
        // tells the fragment.
        if (editMode) {
            setLeftButtonOptional("", null, 0);
            setBackButtonTitle(getString(R.string.profile_edit));
            editMode = false;
            if (null != listener) {
                listener.onEditModeChanged(false);
            }
        }
    }

    public void setListener(LiveManagerActivity.EditModeListener listener) {
        this.listener = listener;
    }

    /**
     * Like exitEditModeWithTitle, it resets the flag and the title bar without calling the
     * listener; the second method also restores the edit back-button title.
     */
    public void exitEditMode() {
        editMode = false;
        setLeftButtonOptional("", null, 0);
        clearTitleBarActions();
    }
    public void exitEditModeWithTitle() {
        editMode = false;
        setLeftButtonOptional("", null, 0);
        clearTitleBarActions();
        setBackButtonTitle(getString(R.string.profile_edit));
    }

    /**
     * Called with true when edit mode starts from the title-bar button, and with false when back
     * or onResume ends it.
     */
    public interface EditModeListener {
        void onEditModeChanged(boolean editMode);
    }
}
