/*
 * Hosts a single PaperContentFragment in the shared frame layout and hands it the launching
 * intent's extras as its kaihu_para_key parameter.
 */
package com.elveza.android.kaihu.activity;

import android.os.Bundle;

import com.elveza.android.kaihu.fragment.PaperContentFragment;
import com.elveza.android.util.FragmentUtils;
import com.elveza.kaihu.R;

public class KaihuPaperActivity extends KaihuBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kaihu_frame);

        // Null when the intent carried no extras; the fragment receives the value unchanged.
        Bundle extras = getIntent().getExtras();

        PaperContentFragment fragment = (PaperContentFragment) FragmentUtils
                .showFragment(getSupportFragmentManager(), R.id.kaihu_fragment_container,
                        PaperContentFragment.class,
                        PaperContentFragment.class.getSimpleName(), -1, -1,
                        true);

        // The parameter is set right after showFragment returns the fragment instance.
        fragment.setParameter("kaihu_para_key", extras);
    }

}
