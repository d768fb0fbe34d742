/*
 * Hosts a ConnectedStockFragment full screen, with the base title bar hidden and two menu buttons
 * of its own. The left button closes the screen. The right button navigates through IntentRouter
 * and then closes this screen. The fragment goes into connected_stock_layout only when the
 * activity starts fresh, not when it is recreated.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.view.fragment.ConnectedStockFragment;

public class ConnectedStockActivity extends BaseActivity
{
    private TextView leftMenu;
    private ImageView rightMenu;

    public ConnectedStockActivity()
    {
        // Boolean.FALSE unboxes to false, so this branch never runs; it only leaves a reference to
        // Hack in the constructor. The same pattern recurs in the anonymous classes below.
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected_stock);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        ConnectedStockFragment liveFrg = new ConnectedStockFragment();
        // On recreation the fragment manager restores the earlier fragment from the saved state.
        // Adding one only on a fresh start keeps a single copy in the container.
        if (savedInstanceState == null)
        {
            transaction.add(R.id.connected_stock_layout, liveFrg);
            transaction.commit();
        }
    }

    @Override
    public void setupTitle()
    {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews()
    {
        // initData sets listeners on both fields, so these lookups must already have run by then.
        leftMenu = (TextView) findViewById(R.id.iv_left_menu);
        rightMenu = (ImageView) findViewById(R.id.iv_right_menu);
    }

    @Override
    public void initData()
    {

        leftMenu.setOnClickListener(new View.OnClickListener()
        {
            {
                if (Boolean.FALSE)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        rightMenu.setOnClickListener(new View.OnClickListener()
        {
            {
                if (Boolean.FALSE)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v)
            {
                IntentRouter.navigate(ConnectedStockActivity.this, false, true);
                // The navigation call comes first, and finish then removes this screen, so going
                // back from the new screen does not land here.
                finish();
            }
        });
    }
}
