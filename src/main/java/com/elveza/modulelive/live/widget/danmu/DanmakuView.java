/*
 * Shows one danmaku as a static row: each constructor inflates view_danmu into this layout and
 * looks up its child views, and setData then copies a Danmaku's content, display name, avatar and
 * level into them. getData returns the last Danmaku bound, or null before any setData call.
 */
package com.elveza.modulelive.live.widget.danmu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.MsgView;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulelive.R;

public class DanmakuView extends FrameLayout {

    private TextView mContentView;
    private TextView mNickName;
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

    private void init() {
        // Inflating with this as root adds the layout's views as children, so the findViewById
        // calls below search that new tree.
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.view_danmu, this);
        mAvatarView = (AvatarLevelViewFresco) findViewById(R.id.danmu_avatar);
        mContentView = (TextView) findViewById(R.id.tv_content);
        mNickName = (TextView) findViewById(R.id.tv_nickname);
        mSenderLevel = (MsgView) findViewById(R.id.sender_level);
    }

    /**
     * 获取弹幕数据
     */
    public Danmaku getData() {
        return mDanmaku;
    }

    /**
     * 设置弹幕数据
     */
    public void setData(Danmaku danmaku) {
        // danmaku must be non-null because its getters are called directly; the nickname shown
        // comes from RelatedUserNames for the user id, with the Danmaku's own nickname passed as
        // the default.
        this.mDanmaku = danmaku;
        mContentView.setText(danmaku.getContent());
        mNickName.setText(RelatedUserNames.getInstance().getNameOrDefault(danmaku.getUserId(), danmaku.getNickname()));
        mAvatarView.setAvatarUrl(danmaku.getAvatar());
        mSenderLevel.setLevel(danmaku.getLevel());
    }
}
