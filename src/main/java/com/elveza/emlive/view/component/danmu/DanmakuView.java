/*
 * A FrameLayout that inflates the same comment layout into itself and shows one Danmaku's content,
 * nickname, avatar and level. setData stores the item and fills the child views, and getData hands
 * the stored item back, for example to a click handler.
 */
package com.elveza.emlive.view.component.danmu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.live.ui.AvatarLevelViewFresco;

public class DanmakuView extends FrameLayout {

    private TextView mNickName;

    private TextView mContentView;

    private AvatarLevelViewFresco mAvatarView;

    private MsgView mSenderLevel;

    private Danmaku mDanmaku;

    public DanmakuView(Context context) {
        super(context);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the child views exist before setData. Inflating with this
     * as the root attaches the layout directly to the FrameLayout.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_danmu, this);
        mAvatarView = (AvatarLevelViewFresco) findViewById(R.id.danmu_avatar);
        mContentView = (TextView) findViewById(R.id.tv_content);
        mNickName = (TextView) findViewById(R.id.tv_nickname);
        mSenderLevel = (MsgView) findViewById(R.id.sender_level);
    }

    public void setData(Danmaku danmaku) {
        mDanmaku = danmaku;
        mContentView.setText(danmaku.getContent());
        mNickName.setText(danmaku.getNickname());
        mAvatarView.setAvatarUrl(danmaku.getAvatar());
        mSenderLevel.setLevel(danmaku.getLevel());
    }

    /**
     * Returns null until setData has been called.
     */
    public Danmaku getData() {
        return mDanmaku;
    }
}
