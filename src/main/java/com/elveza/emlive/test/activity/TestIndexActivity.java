/*
 * Shows an internal test menu as a vertical list built from the two labels in testItems, and sends
 * a tap on either label to a test page. initView must have found the input box and the list before
 * initData runs, because initData fills both. The text typed for the second entry is saved in
 * preferences under key_test_url when that entry is tapped. It is put back into the input box the
 * next time initData runs, so the last test address is kept between launches.
 */
package com.elveza.emlive.test.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;

import com.elveza.android.util.PreferenceUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.test.adapter.TestItemAdapter;

import java.util.Arrays;

public class TestIndexActivity extends BaseActivity {
    /**
     * These labels are both the list data and the keys the click handler compares against, so
     * changing one entry changes its shown text and its routing together.
     */
    private String[] testItems = {"进入H5测试页面", "进入Weex测试页面"};
    private EditText etInput;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

    @Override
    public void initTitle() {
        setTitleText("内部测试列表");
    }

    @Override
    public void initView() {
        etInput = (EditText) findViewById(R.id.et_input);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    @Override
    public void initData() {
        String cacheUrl = PreferenceUtil.getString("key_test_url", null);
        // A null or empty cached value leaves the input box with whatever text the layout gives
        // it.
        if (!TextUtils.isEmpty(cacheUrl)) {
            etInput.setText(cacheUrl);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        TestItemAdapter testItemAdapter = new TestItemAdapter(this, R.layout.item_test);
        testItemAdapter.setOnItemClickListener(new TestItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String content) {
                // Matching is by equal text, so reported content that equals neither label does
                // nothing.
                if (testItems[0].equals(content)) {
                    Navigator.openWebPage(TestIndexActivity.this, "http://demo.example/Public/demo/test.html");
                } else if (testItems[1].equals(content)) {
                    String testUrl = etInput.getText().toString();
                    // The address is stored exactly as typed, empty text included, before the Weex
                    // page is opened with it.
                    PreferenceUtil.putString("key_test_url", testUrl);
                    Navigator.openWeexTestPage(TestIndexActivity.this, testUrl);
                }
            }
        });
        recyclerView.setAdapter(testItemAdapter);
        testItemAdapter.setData(Arrays.asList(testItems));
    }
}
