/*
 * Runs the full-screen group chat page on top of the base post fragment. It wires the title bar
 * buttons, a horizontal member strip that folds open and shut, and a panel that switches between
 * keyboard and gifts. initViews finds the views and hands them to initButtons. The panel root
 * found in onInitView is used by isPanelShowing, hidePanel, onGiftListReady and the message list
 * touch listener, so those need it set first. showGroupMembers fills the strip and the member
 * count. A tap on the title animates the strip height and the arrow rotation through
 * createToggleAnimator.
 */
package com.elveza.modulemessage.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.kpswitch.util.KPSwitchHelper;
import com.elveza.live.ui.kpswitch.util.KeyboardUtils;
import com.elveza.live.ui.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.adapter.GroupMessageAdapter;
import com.elveza.modulemessage.view.group.adapter.GroupChatMemberAdapter;

import java.util.List;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollStateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class GroupMessagePostFragment extends BaseGroupMessagePostFragment {

    private TextView groupNameView;
    private TextView groupCountView;
    private ImageView expandArrowView;
    private KPSwitchPanelLinearLayout panelRoot;
    private RecyclerView memberListView;
    /**
     * Tracks the strip state and starts false, so the first tap on the title expands it.
     */
    private boolean memberListExpanded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_message;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        initButtons(view);
        this.groupNameView = (TextView) view.findViewById(R.id.group_name_view);
        this.groupCountView = (TextView) view.findViewById(R.id.group_count_view);
        this.expandArrowView = (ImageView) view.findViewById(R.id.expand_arrow_view);
        this.memberListView = (RecyclerView) view.findViewById(R.id.member_list);
        // Kept typed as RecyclerView.LayoutManager, so it is cast back to set horizontal
        // orientation. The strip scrolls sideways, which the horizontal over-scroll set up in
        // showGroupMembers relies on.
        RecyclerView.LayoutManager memberListLayoutManager = new BaseLinearLayoutManager(getContext());
        ((BaseLinearLayoutManager) memberListLayoutManager).setOrientation(BaseLinearLayoutManager.HORIZONTAL);
        this.memberListView.setLayoutManager(memberListLayoutManager);
    }

    private void initButtons(View parent) {
        parent.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        parent.findViewById(R.id.member_recent_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // groupId and groupName are inherited from the base fragment, so these clicks use
                // whatever values it holds at tap time.
                AppNavigator.openGroupMemberSocial(groupId);
            }
        });
        parent.findViewById(R.id.group_home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh GroupInfo carries only the id and name this fragment already has to the
                // settings page.
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setId(groupId);
                groupInfo.setName(groupName);
                AppNavigator.openGroupSetting(groupInfo, -1);
            }
        });
        parent.findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag decides the direction before it is flipped below, so it always holds
                // the state being animated towards once the tap is handled.
                if (!memberListExpanded) {
                    expandMemberList();
                } else {
                    collapseMemberList();
                }
                memberListExpanded = !memberListExpanded;
            }
        });
    }

    @Override
    protected void onInitView(View view) {
        this.panelRoot = (KPSwitchPanelLinearLayout) view.findViewById(R.id.gift_send_root);
    }

    @Override
    public void initData() {
        super.initData();
        // Runs after super.initData so the inherited groupName is already loaded when it is
        // written to the title.
        this.groupNameView.setText(this.groupName);
    }

    public boolean isPanelShowing() {
        // Needs onInitView to have set panelRoot, otherwise this dereferences null.
        return this.panelRoot.getVisibility() == View.VISIBLE;
    }

    public boolean hidePanel() {
        KPSwitchHelper.hidePanelAndKeyboard(this.panelRoot);
        // Returns true whether or not anything was showing, so a caller treating the result as
        // consumed will always consume.
        return true;
    }

    @Override
    protected void onGiftListReady() {
        // On every keyboard show or hide the message list jumps to position 0, keeping the item at
        // position 0 in view while the space changes.
        KeyboardUtils.attach(getActivity(), this.panelRoot,
                new KeyboardUtils.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        recyclerView.scrollToPosition(0);
                    }
                });
        // giftButton switches editContent between the gift panel and the keyboard. Showing the
        // panel drops focus so the keyboard does not come back and scrolls to position 0. Going
        // back to the keyboard restores focus so typing resumes.
        KPSwitchHelper.bindPanel(this.panelRoot, giftButton, editContent, new KPSwitchHelper.OnPanelChangeListener() {
            @Override
            public void onPanelChanged(boolean switchToPanel) {
                if (switchToPanel) {
                    editContent.clearFocus();
                    recyclerView.scrollToPosition(0);
                } else {
                    editContent.requestFocus();
                }
            }
        });
    }

    @Override
    protected void onInitListeners() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger-up closes the panel and keyboard, so a drag is not cut short.
                // Returning false passes the event on, so the list still scrolls.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KPSwitchHelper.hidePanelAndKeyboard(GroupMessagePostFragment.this.panelRoot);
                }
                return false;
            }
        });
    }

    @Override
    public void onSendResult(boolean stateRefreshing, String tipText) {
        // The adapter may not exist yet, hence the check. The tip toast is skipped while a refresh
        // is in progress.
        if (this.messageAdapter != null) {
            ((GroupMessageAdapter)this.messageAdapter).notifyDataSetChanged();
        }
        if (!stateRefreshing) {
            ToastUtil.show(tipText);
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void showGroupMembers(List<GroupUser> list) {
        super.showGroupMembers(list);
        // super still sees null or empty lists, but then the strip and the count keep their
        // previous contents.
        if (null == list || 0 == list.size()) {
            return;
        }
        int size = list.size();
        // The strip shows at most 20 members. With 35, subList(0, 20) supplies the first 20, while
        // the count text below still shows 35.
        int MAX = 20;
        if (size <= MAX) {
            this.memberListView.setAdapter(new GroupChatMemberAdapter(list));
        } else {
            this.memberListView.setAdapter(new GroupChatMemberAdapter(list.subList(0, MAX)));
        }
        // When a drag past the edge is released, the full member page opens, so the capped strip
        // still leads to everyone.
        OverScrollDecoratorHelper.setUpOverScroll(this.memberListView,
                OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
                .setOverScrollStateListener(new IOverScrollStateListener() {
                    @Override
                    public void onOverScrollStateChange(IOverScrollDecor decor, int oldState,
                                                        int newState) {
                        // Released after dragging past the end side: open the full member list
                        if (oldState == 2 && newState == 3) {
                            AppNavigator.openGroupMember(GroupMessagePostFragment.this.getActivity(),
                                    groupId,
                                    groupName);
                        }
                    }
                });
        // Formats the full list size, not the capped strip size.
        this.groupCountView.setText(String.format(getString(R.string.message_group_member_count),
                size));
    }

    public void collapseMemberList() {
        // Shrinks the strip from the dimension height to 0 and turns the arrow back to 0 degrees
        // over 500 ms.
        int height = this.getResources().getDimensionPixelSize(R.dimen.message_user_list_height);
        Animator showAnimator = createToggleAnimator(height, 0, 0, 500L);
        showAnimator.start();
    }

    public void expandMemberList() {
        // Grows the strip from 0 to the dimension height and turns the arrow to -180 degrees over
        // 500 ms.
        int height = this.getResources().getDimensionPixelSize(R.dimen.message_user_list_height);
        Animator hideAnimator = createToggleAnimator(0, height, -180, 500L);
        hideAnimator.start();
    }


    /**
     * Each frame writes the animated value into the strip's layout params. requestLayout is needed
     * because changing the params alone does not re-measure the view.
     */
    private Animator createResizeAnimator(int heightFrom, int heightTo) {
        final ValueAnimator resizeAnimator = ValueAnimator.ofInt(heightFrom, heightTo);
        resizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                memberListView.getLayoutParams().height = height;
                memberListView.requestLayout();
            }
        });
        return resizeAnimator;
    }

    /**
     * The rotation gets only an end value, so it animates from the arrow's current angle. That
     * lets collapse and expand reverse each other. setDuration on the set applies to both
     * children.
     */
    private Animator createToggleAnimator(int heightFrom, int heightTo, int rotation, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        final Animator resizeAnimator = createResizeAnimator(heightFrom, heightTo);
        final Animator rotationAnimator = ObjectAnimator.ofFloat(expandArrowView, "rotation", rotation);
        animatorSet.playTogether(resizeAnimator, rotationAnimator);
        animatorSet.setDuration(duration);
        return animatorSet;
    }
}
