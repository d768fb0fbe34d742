/*
 * Shows a list of fixed web test pages plus a free-form URL field, and hands the picked address to
 * IntentRouter.openWebPage. The list adapter holds only the labels from testItems, so a tapped
 * position maps straight back to the same row's address. The button sends whatever text the field
 * holds.
 */
package com.elveza.emlive.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elveza.emlive.R;
import com.elveza.emlive.router.IntentRouter;

public class TestWebActivity extends Activity {
    private ListView listView;
    private LinearLayout textLayout;
    private Button setUrlButton;
    private EditText urlEditText;

    public int selectedIndex = 0;
    /**
     * Each row is {address, label}: column 0 is opened and column 1 is shown. Row order is list
     * order, so inserting a row shifts every later position.
     */
    public final String[][] testItems = {
            {"http://account2.example/mobile/mobi/nbindmobile?pt=emlive", "帐户绑定"},
            {"http://account2.example/d/Demo/goback.html", "返回测试"},
            {"http://203.0.113.10:18000/test/main.html", "h5方法"},
            {"http://account2.example/mobile/Demo/SetTitle.html", "标题测试"},
            {"http://203.0.113.20:7005/source/test/GetLocation.html", "地理位置"},
            {"http://passport1.example/apptest/pages/AppAllTest.aspx", "登陆等"},
            {"http://passport1.example/apptest/pages/AppUpdateTitle.aspx", "动态修改标题"},
            {"http://account2.example/AddV/Home/TestUploadPage", "图片上传"},
            {"http://accountcs.example/payment/list/android/5.0/cft/6001000?ali=1&wechat=1&pi=PAYMENT_TOKEN_PLACEHOLDER&r=7037660999", "支付"}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webtestlist);
        listView = (ListView) findViewById(R.id.lv_testweb);
        textLayout = (LinearLayout) findViewById(R.id.textLayout);
        setUrlButton = (Button) findViewById(R.id.btn_seturl);
        setUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // urlEditText is read only when the button is clicked, so looking it up a few
                // lines later in onCreate is enough. The text is passed unchecked, with an empty
                // string as the last argument.
                IntentRouter.openWebPage(TestWebActivity.this, urlEditText.getText().toString(), "");
            }
        });
        urlEditText = (EditText) findViewById(R.id.et_seturl);

        ArrayAdapter<String> ad = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1);
        // Only labels go into the adapter, in row order, so adapter position i is testItems row i.
        for (int i = 0; i < testItems.length; i++) {
            ad.add(testItems[i][1]);
        }
        listView.setAdapter(ad);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes testItems directly; for example, tapping the third entry opens
                // testItems[2][0].
                IntentRouter.openWebPage(TestWebActivity.this, testItems[position][0], "");

            }
        });
    }
}
