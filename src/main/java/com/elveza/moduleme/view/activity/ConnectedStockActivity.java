/*
 * Hosts a ConnectedStockFragment under a custom menu bar in place of the hidden title bar. The
 * left item closes the screen, and the right image opens search and also closes it.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.ConnectedStockFragment;

public class ConnectedStockActivity extends BaseActivity {
    private TextView leftMenuText;
    private ImageView rightMenuImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected_stock);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ConnectedStockFragment connectedStockFragment = new ConnectedStockFragment();
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            ft.add(R.id.connected_stock_layout, connectedStockFragment);
            ft.commit();
        }
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        leftMenuText = (TextView) findViewById(R.id.iv_left_menu);
        rightMenuImage = (ImageView) findViewById(R.id.iv_right_menu);
    }

    @Override
    public void initData() {
        leftMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightMenuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after opening search means going back from search does not return to
                // this screen.
                AppNavigator.openSearch(ConnectedStockActivity.this, false, true, null);
                finish();
            }
        });
    }
}
