/*
 * Shows a spec screen for either a label or a stock, chosen from intent extras, inside a container
 * with the title bar hidden and the base status-bar setup replaced by an empty one. The chosen
 * fragment is kept in a field of the shared base type so activity results can be forwarded to it,
 * whether it was created here or restored by the fragment manager.
 */
package com.elveza.modulesocial.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.fragment.BaseLabelStockSpecFragment;
import com.elveza.modulesocial.view.fragment.LabelSocialSpecFragment;
import com.elveza.modulesocial.view.fragment.StockSocialSpecFragment;

public class LabelSpecActivity extends BaseActivity {

    BaseLabelStockSpecFragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String labelName = null;
        String imgUrl = null;
        // -1 means no label id was passed, and the same -1 default is used when reading the extra
        // below.
        int labelId = -1;

        String stockName = null;
        String stockImgUrl = null;
        String stockId = null;


        // Without an intent every value keeps its default, so neither fragment branch is taken.
        if (intent != null) {
            labelName = intent.getStringExtra("label_name");
            imgUrl = intent.getStringExtra("label_img_url");
            labelId = intent.getIntExtra("label_id", -1);

            stockName = intent.getStringExtra("stock_name");
            stockImgUrl = intent.getStringExtra("stock_img_url");
            stockId = intent.getStringExtra("stock_id");
        }

        setContentView(R.layout.activity_comm_container);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Only a fresh start builds and adds a fragment; after recreation the manager has restored
        // it into the container.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

            // The label wins whenever a label id is present, even if stock extras are also set:
            // label_id 7 gives a LabelSocialSpecFragment for label 7, while no label_id and a
            // stock_id give a StockSocialSpecFragment.
            if (labelId != -1) {
                fragment = LabelSocialSpecFragment.newInstance(labelId, labelName, imgUrl);
            } else if (stockId != null) {
                fragment = StockSocialSpecFragment.newInstance(stockId, stockName, stockImgUrl);
            }
            fragmentTransaction.add(R.id.container, fragment);
            fragmentTransaction.commit();
        } else {
            // A recreated screen keeps the fragment that the manager restored.
            fragment = (BaseLabelStockSpecFragment) supportFragmentManager
                    .findFragmentById(R.id.container);
        }
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    /**
     * Left empty so that the base class's status-bar handling does not run for this screen.
     */
    @Override
    protected void setupStatusBar() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the fragment only while it is attached, and the base class's
        // onActivityResult is not called here.
        if(fragment != null && fragment.isAdded()){
            fragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}
