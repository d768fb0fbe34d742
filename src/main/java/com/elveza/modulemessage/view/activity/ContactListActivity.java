package com.elveza.modulemessage.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.fragment.ContactListFragment;

/**
 * Hosts ContactListFragment, with a back button and an add button.
 */
public class ContactListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView addButton;
    private ContactListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        addButton = (ImageView) findViewById(R.id.add_new_btn);
    }

    @Override
    public void initData() {
        // Uses the views found in initViews, so initViews must run first.
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // A restored screen keeps the fragment that the manager re-created in the container.
        fragment = (ContactListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            // The fragment receives the "relationshipType" extra as given, which may be null.
            fragment = ContactListFragment.newInstance(getIntent().getStringExtra("relationshipType"));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        final int i = v.getId();
        if (i == R.id.back_btn) {
            onBackPressed();

        } else if (i == R.id.add_new_btn) {
            // The fragment is set only in initData, so a click before that is ignored.
            if (fragment != null) {
                fragment.onSettingsClick();
            }
        }
    }
}
