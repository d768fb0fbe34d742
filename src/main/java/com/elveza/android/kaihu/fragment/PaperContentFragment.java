/*
 * Shows the text of one agreement with an agree checkbox that enables the next button. Content
 * comes from one of two sources. When the bundle flags a fund protocol, its own name and content
 * are shown directly. Otherwise the cached protocol list is used. If that list is empty, a type
 * 12002 query fetches it, caches the list and its version, and then shows the entry at
 * protocol_position. The back arrow, the Back key and the next button all finish the host
 * activity.
 */
package com.elveza.android.kaihu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elveza.android.kaihu.common.KaihuPreferences;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.response.KaihuResponse;

import java.util.List;
import java.util.Map;

/**
 * 协议内容页面
 */
public class PaperContentFragment extends KaihuBaseFragment {
    /**
     * Cached list from preferences. protocolPosition indexes into it, so a position beyond its
     * size throws in showProtocol.
     */
    private List<ProtocolInfo> protocols;

    private TextView contentView;

    private int protocolPosition;

    private String protocolName;

    private boolean isFundProtocol = false;

    private String protocolContent;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paper_content;
    }

    @Override
    protected void initView() {
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        protocols = KaihuPreferences.getProtocolContent(mContext);
        Bundle bundle = (Bundle) getParameter("kaihu_para_key");
        // Defaults to the first protocol when no bundle is passed.
        protocolPosition = 0;
        if (bundle != null) {
            protocolPosition = bundle.getInt("protocol_position", 0);
            protocolName = bundle.getString("protocol_name");
            protocolContent = bundle.getString("protocol_content");
            isFundProtocol = bundle.getBoolean("is_fund_protocol");
        }
        contentView = (TextView) mParentView.findViewById(R.id.text_kaihu_paper_content);
        final TextView agreeText = (TextView) mParentView.findViewById(R.id.text_agree_paper);
        final CheckBox agreeCheck = (CheckBox) mParentView.findViewById(R.id.check_agree_paper);
        if (!isFundProtocol) {
            if (protocols != null && !protocols.isEmpty()) {
                showProtocol();
            } else {
                // Sends the stored version; the answer arrives in complete as type 12002.
                mKaihuApi.queryProtocol(mBaseUrl, KaihuPreferences.getProtocolVersion(mContext), false);
            }
        } else {
            showContent(protocolName, protocolContent);
        }

        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeCheck.setChecked(!agreeCheck.isChecked());
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing only finishes the activity; no result is recorded here.
                onBackPressed();
            }
        });

        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mNextButton.setEnabled(true);
                } else {
                    mNextButton.setEnabled(false);
                }
            }
        });
        // Called after the listener is attached, so a change to checked reaches it and enables
        // mNextButton.
        agreeCheck.setChecked(true);
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return false;
    }

    @Override
    protected void complete(KaihuResponse response) {
        if (response.type == 12002) {
            printEvent(response);   // 打印请求日志
            if (response.data != null) {
                protocols = (List<ProtocolInfo>) response.data;
                KaihuPreferences.setProtocolContent(mContext, protocols);
                // ext must be a Map holding a String under "ver". That value becomes the version
                // sent with the next query.
                Map ext = (Map) response.ext;
                KaihuPreferences.setProtocolVersion(mContext, (String) ext.get("ver"));
            } else {
                // With null data the list falls back to the cache. If the cache is also empty,
                // nothing is shown.
                protocols = KaihuPreferences.getProtocolContent(mContext);
            }
            if (protocols != null && !protocols.isEmpty()) {
                showProtocol();
            }
        }
    }

    private void showProtocol() {
        contentView.setText(protocols.get(protocolPosition).getProtocolContent());
        // Uses the bundle's name as the title when it is given and non-empty, and the protocol's
        // own name otherwise.
        setTitleBarText(TextUtils.isEmpty(protocolName) ? protocols.get(protocolPosition).getProtocolName() : protocolName);
    }

    private void showContent(String title, String content) {
        contentView.setText(content);
        setTitleBarText(title);
    }
}
