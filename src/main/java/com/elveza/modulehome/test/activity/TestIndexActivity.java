/*
 * Internal test screen with two list entries. The H5 entry opens the first field's URL as a web
 * page. The Weex entry either opens the second field as a page segue or loads the first field's
 * URL in the Weex container. The last URL used is saved under "key_test_url" and restored in
 * initData. initData uses the views found in initViews, so initViews must have run first.
 */
package com.elveza.modulehome.test.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;

import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.PageNavigator;
import com.elveza.modulebase.util.PageSegueParser;
import com.elveza.modulehome.R;
import com.elveza.modulehome.test.adapter.TestItemAdapter;

import java.util.Arrays;

public class TestIndexActivity extends BaseActivity {

    private EditText urlInput;
    private EditText paramsInput;
    private RecyclerView recyclerView;
    /**
     * The labels also act as identifiers: the click handler compares the tapped text against these
     * entries, so changing their text changes which action runs.
     */
    private String[] testItems = {"进入H5测试页面", "进入Weex测试页面"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

    @Override
    public void initContent() {
        setTitleText("内部测试列表");
    }

    @Override
    public void initViews() {
        urlInput = (EditText) findViewById(R.id.et_input);
        paramsInput = (EditText) findViewById(R.id.et_input_params);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    @Override
    public void initData() {
        // Restores the saved URL; an absent or empty value falls back to the demo script address.
        String params = PrefUtil.getString("key_test_url", null);
        if (!TextUtils.isEmpty(params)) {
            urlInput.setText(params);
        } else {
            urlInput.setText("http://demo.example/develop/public/demo/weex/api.js");
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        TestItemAdapter adapter = new TestItemAdapter(this, R.layout.item_test);
        adapter.setItemClickListener(new TestItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String item) {
                // Items are matched by string equality against testItems, not by position.
                if (testItems[0].equals(item)) {
                    String url = urlInput.getText().toString();
                    PrefUtil.putString("key_test_url", url);
                    // An empty field opens the default demo page, but the empty string is still
                    // saved and replaces the stored URL.
                    AppNavigator.openWebPageDefault(TestIndexActivity.this, TextUtils.isEmpty(url) ? "http://demo.example/develop/public/demo/new/" : url);
                } else if (testItems[1].equals(item)) {
                    String url = paramsInput.getText().toString();
                    // An empty params field falls back to the first field, which is saved.
                    // Otherwise the params text is treated as a full address, and the first field
                    // is neither read nor saved.
                    if (TextUtils.isEmpty(url)) {

                        url = urlInput.getText().toString();
                        PrefUtil.putString("key_test_url", url);
                        AppNavigator.openWxH5(TestIndexActivity.this, url, getString(R.string.weex_test), true);
                    } else {
                        openTestUrl(TestIndexActivity.this, url);
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.setNewData(Arrays.asList(testItems));
    }


    /**
     * Checks that the address's version requirement and the device are supported, then parses the
     * address into a segue and opens it. A toast is shown if support fails or the open does not
     * succeed.
     */
    public static void openTestUrl(@NonNull Context context, String address) {
        if (!PageSegueParser.isAndVersionSupported(address) || !DeviceUtil.isSupportedDevice()) {
            ToastUtil.showToast(context.getString(R.string.current_version_no_support));
        } else {
            boolean openResult = PageNavigator.openSegue(context, PageSegueParser.parseSegueFromUri(Uri.parse(address)));
            // false from openSegue means no page handled the segue.
            if (!openResult) {
                ToastUtil.showToast(context.getString(R.string.test_address_no_effect));
            }
        }
    }
}
