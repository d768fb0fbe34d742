/*
 * Lets the user share a record with friends. It turns the RecordEntity from the "share_social"
 * extra into a SocialShareMessage serialized as JSON, then hands that JSON and the "share_id"
 * extra to a ShareFriendListFragment, which is added only on a fresh start. Results go out on the
 * default EventBus as ShareBusEvents carrying shareId. finishAndPostResult posts one code and
 * closes the screen, while the back button posts a different code first.
 */
package com.elveza.modulemessage.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.directmessage.model.SocialShareMessage;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.fragment.ShareFriendListFragment;
import com.vellebex.android.socialsdk.event.ShareBusEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享到好友列表页
 */
public class ShareFriendListActivity extends BaseActivity {

    private int shareId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // buildShareJson dereferences this record, so the extra must be present whenever a fresh
        // fragment is built.
        RecordEntity record = (RecordEntity) getIntent().getSerializableExtra("share_social");
        shareId = getIntent().getIntExtra("share_id", 0);
        setContentView(R.layout.activity_share_friend_list);
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            ShareFriendListFragment fragment = ShareFriendListFragment.newInstance(buildShareJson(record), shareId);
            transaction.add(R.id.activity_share_friend_list, fragment).commit();
        }
    }

    private String buildShareJson(RecordEntity record) {
        SocialShareMessage msg = new SocialShareMessage();
        msg.setType(record.getType());
        // Types 1 and 2 use the record image and the record id as the channel id. Type 3 sets the
        // first image URL and the image count only when the list is non-empty, so four images give
        // picCount 4. Any other type uses the anchor's avatar.
        switch (record.getType()) {
            case 1:
            case 2:
                msg.setThumburl(record.getRecordImgUrl());
                msg.setChannelID(String.valueOf(record.getId()));
                break;
            case 3:
                if (record.getSocialImgWidHeight() != null && record.getSocialImgWidHeight().size() > 0) {
                    msg.setThumburl(record.getSocialImgWidHeight().get(0).getUrl());
                    msg.setPicCount(record.getSocialImgWidHeight().size());
                }
                break;
            default:
                msg.setThumburl(record.getAnchor().getAvatarUrl());
                break;
        }
        // Every type gets the title as content, the localized source string, and the record id as
        // the moment id before JsonUtil serializes the message.
        msg.setContent(record.getTitle());
        msg.setSource(getResources().getString(R.string.share_social_source));
        msg.setMomentID(String.valueOf(record.getId()));
        return JsonUtil.toJson(msg);
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.share_social);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onBackClick() {
        // The status event is posted before super handles the back click, so it goes out before
        // the screen closes.
        postShareStatus();
        super.onBackClick();
    }

    public void finishAndPostResult() {
        // The event is posted before finish(), so subscribers receive the result with the same
        // shareId the fragment was given.
        EventBus.getDefault().post(new ShareBusEvent(0, 9, shareId));
        finish();
    }

    public void postShareStatus() {
        EventBus.getDefault().post(new ShareBusEvent(2, 9, shareId));
    }
}
