/*
 * Declares a BaseActivity whose content, view and data setup hooks all do nothing.
 */
package com.elveza.moduleme.view.activity;

import com.elveza.modulebase.base.BaseActivity;

public class SearchPersonActivity extends BaseActivity {

    @Override
    public void initContent() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
