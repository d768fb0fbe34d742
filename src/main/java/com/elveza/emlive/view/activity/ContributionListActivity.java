/*
 * Shows a ContributionFragment built from two extras of the launching intent, under the
 * contribution_title title. It reports page start and page end to PageStatistics as the screen
 * comes to the foreground and leaves it. initViews and initData are empty because the fragment
 * does all of the list work. The session order is reset each time the screen is created.
 */
package com.elveza.emlive.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.statistics.PageStatistics;
import com.elveza.emlive.view.fragment.ContributionFragment;

public class ContributionListActivity extends BaseActivity
{

    private static final String TAG = ContributionListActivity.class.getSimpleName();

    public ContributionListActivity()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contribution_list);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Intent intent = getIntent();

        String contributionType = intent.getStringExtra("contributionType");
        // A missing "cash_num" extra yields 0. A missing "contributionType" yields null, which is
        // passed to the fragment unchanged.
        int cash_num = intent.getIntExtra("cash_num", 0);

        ContributionFragment contributionFrg = new ContributionFragment(contributionType, cash_num);
        transaction.add(R.id.contribution_list_ly, contributionFrg);
        transaction.commit();
        sessionData.setSessionOrder("");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This call pairs with onPageEnd in onPause, so each visible span is reported once, with
        // the same empty page name at both ends.
        PageStatistics.onPageStart("");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        PageStatistics.onPageEnd("");
    }

    @Override
    public void setupTitle()
    {
        setTitleRes(R.string.contribution_title);
    }

    @Override
    public void initViews()
    {

    }

    @Override
    public void initData()
    {

    }


}
