/*
 * Shows a post's comments in a paged list under a count header and turns a tap on a comment into a
 * bottom menu for delete, reply or report. Views and the adapter are set up after inflation and
 * the presenters on attach, so onRefresh does nothing before attach. setData should run before
 * refreshes or taps, and setCommentClickListener before anything that reports visibility, because
 * mClickListener is used without a null check there. Loaded pages and local add or remove events
 * both change mCommentTotalCnt, which updateCommentCnt turns into the header text and into hiding
 * the section at zero. Delete, reply and report choices are passed to the CommentViewClickListener
 * owner rather than carried out here.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.animator.ItemAnimator;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.presenter.CommentLikePresenterImpl;
import com.elveza.modulebase.presenter.CommentPresenterImpl;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.view.CommentLikeView;
import com.elveza.modulebase.view.CommentListView;
import com.elveza.modulebase.widget.BottomMenuDialog;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.List;

public class SocialDetailCommentInfoView extends RelativeLayout implements BaseQuickAdapter.RequestLoadMoreListener, CommentLikeView, CommentListView, CommentAdapter.CommentListener {

    private RecordEntity mRecordEntity;
    /**
     * Both the comment menu and the report menu are shown through it, so it must be set before the
     * user can tap a comment.
     */
    private FragmentManager mFragmentManager; // 底部弹出Dialog使用
    /**
     * The post id and type come from setData or the latest onRefresh, and the delayed load-more
     * request reuses them so it asks for the same post.
     */
    private String mSocialId;
    private int mSocialType;
    /**
     * Carries the delayed load-more request; its queue is cleared on detach.
     */
    private WeakHandler mHandler = new WeakHandler();

    private TextView mCommentNumTv;
    private RecyclerView mCommentRecyclerView;

    private CommentAdapter mCommentAdapter;
    private CommentPresenterImpl mPresenter;
    private CommentLikePresenterImpl mLikePresenter;

    /**
     * 评论总数
     */
    private int mCommentTotalCnt = 0;

    private CommentViewClickListener mClickListener;

    public SocialDetailCommentInfoView(Context context) {
        super(context);
    }

    public SocialDetailCommentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialDetailCommentInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up only after inflation, because the children do not exist before then.
        findView();
        initAdapterView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Presenters are created again on each attach, so a view that is detached and reattached
        // gets new ones.
        initPresenter();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPresenter.toggleFullScreen();
        mLikePresenter.unregister();
        // Removes a pending load-more runnable so it cannot reach the presenter after detach.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setData(RecordEntity recordEntity) {
        mRecordEntity = recordEntity;
        mSocialId = String.valueOf(recordEntity.getId());
        mSocialType = recordEntity.getType();
        // A deleted post (delState 1) hides the section and reports the change to the owner at
        // once.
        if (mRecordEntity.getDelState() == 1) {
            setVisibility(GONE);
            mClickListener.onCommentViewChanged(getVisibility());
        }
    }

    public void setCommentClickListener(CommentViewClickListener listener) {
        mClickListener = listener;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void onCommentAdd(CommentInfo commentInfo) {
        // Shows the section even if it was hidden at zero, because a new comment makes the total
        // at least one.
        setVisibility(VISIBLE);
        mClickListener.onCommentViewChanged(getVisibility());
        mCommentTotalCnt++;
        mCommentAdapter.prependComment(commentInfo, new CommentAdapter.DataUpdateListener() {
            @Override
            public void onDataUpdate(List<CommentInfo> data) {
                // Sends the adapter's full updated list back through LoadMoreEmptyHelper with the
                // same page size of 50 and the empty-comment text as its message.
                LoadMoreEmptyHelper.setListDataOrDefault(true, data,
                        50, mCommentAdapter, ResourceUtil.getString(R.string.empty_comment), R.drawable.img_content_default, false, null, null, null);
            }
        });
        // Example: a total of 0 becomes 1 here, so updateCommentCnt keeps the section visible and
        // the header shows 1.
        updateCommentCnt();
        mCommentRecyclerView.scrollToPosition(1);
    }

    public void onCommentRemoved(String commentId) {
        // The total drops even when the id is not in the adapter, but the header and visibility
        // refresh only when a comment was actually removed; for example, 1 becomes 0 and the
        // section hides.
        mCommentTotalCnt--;
        CommentInfo commentInfo = mCommentAdapter.removeComment(commentId);
        if (commentInfo != null) {
            updateCommentCnt();
        }
    }

    /**
     * Stores the new post id and type, then reloads the first page; before attach only the ids are
     * stored.
     */
    public void onRefresh(String socialId, int socialType) {
        mSocialId = socialId;
        mSocialType = socialType;
        if (mPresenter != null) {
            mPresenter.loadComments(socialId, socialType, 50);
        }
    }

    private void findView() {
        mCommentNumTv = (TextView) findViewById(R.id.tv_comment_num);
        mCommentRecyclerView = (RecyclerView) findViewById(R.id.rv_comment);
    }

    private void initAdapterView() {
        mCommentAdapter = new CommentAdapter(getContext(), R.layout.item_one_comment, new ArrayList<CommentInfo>());
        mCommentAdapter.setCommentListener(this);
        mCommentAdapter.setOnLoadMoreListener(this);
        // 50 is the page size used again in loadComments, loadMoreComments and FooterLoadMoreView, so
        // keep all of these equal.
        mCommentAdapter.setAutoLoadMoreSize(50);
        mCommentAdapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(mCommentAdapter, 50));
        // The empty view's refresh action reads mRecordEntity, so setData must have run before
        // that tap.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(mCommentAdapter, getContext(), mCommentRecyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh(String.valueOf(mRecordEntity.getId()), mRecordEntity.getType());
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCommentRecyclerView.setLayoutManager(layoutManager);
        mCommentRecyclerView.setItemAnimator(new ItemAnimator());
        mCommentRecyclerView.setAdapter(mCommentAdapter);
    }

    private void initPresenter() {
        mPresenter = new CommentPresenterImpl(this);
        mLikePresenter = new CommentLikePresenterImpl(this);
    }

    /**
     * The header shows mCommentTotalCnt, and the section hides only at exactly zero; any other
     * value shows it, and the owner is told the visibility each time.
     */
    private void updateCommentCnt() {
        mCommentNumTv.setText(String.format(getResources().getString(R.string.comment_num), mCommentTotalCnt));
        if (mCommentTotalCnt == 0) {
            setVisibility(GONE);
            mClickListener.onCommentViewChanged(getVisibility());
        } else {
            setVisibility(VISIBLE);
            mClickListener.onCommentViewChanged(getVisibility());
        }
    }


    @Override
    public void onCommentClick(CommentInfo commentInfo) {
        popUpCommentMenu(commentInfo);
    }

    @Override
    public void onCommentLikeClicked(CommentInfo commentInfo) {
        // A comment that is already liked is ignored. Otherwise the request is sent and the
        // adapter marks the like at once without waiting for a result, since both like callbacks
        // are empty.
        if (!commentInfo.getIsLike()) {
            mLikePresenter.likeComment(commentInfo);
            mCommentAdapter.likeComment(commentInfo.getId());
        }
    }


    /**
     * 设置评论按钮点击 （回复、删除、举报）
     *
     * @param commentInfo
     */
    private void popUpCommentMenu(final CommentInfo commentInfo) {
        final BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
        // Comments are split by comparing the comment uid with the signed-in user id: your own
        // comments get one item (delete), and other people's get two (reply, report).
        if (commentInfo.getUid().equals(UserManager.getUser2().getId())) {
            // 是自己的评论，则显示删除
            bottomMenuDialog.addItem(R.string.social_delete);
        } else {
            bottomMenuDialog.addItem(R.string.social_reply);
            bottomMenuDialog.addItem(R.string.social_report);
        }
        bottomMenuDialog.setItemsIds(R.array.social_ids);
        bottomMenuDialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions follow the items added above: 0 is delete for your own comments and
                // reply for others; 1 is report and exists only for others' comments.
                switch (position) {
                    case 0: // 删除 / 回复
                        if (commentInfo.getUid().equals(UserManager.getUser2().getId())) {
                            // Delete first asks for confirmation, and the owner performs the
                            // removal.
                            showDeleteAlertDialog(commentInfo.getId());
                            bottomMenuDialog.dismiss();
                        } else {
                            if (mClickListener != null) {
                                mClickListener.onCommentReplyClicked(commentInfo);
                            }
                            bottomMenuDialog.dismiss();
                        }
                        break;
                    case 1: // 举报
                        reportComment(commentInfo.getId());
                        bottomMenuDialog.dismiss();
                        break;
                }
            }
        });
        bottomMenuDialog.show(mFragmentManager, "comment_menu_dialog");
    }

    private void showDeleteAlertDialog(final String commentid) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        // The dialog can't be cancelled, so the user has to pick confirm or cancel.
        builder.title(R.string.tishi)
                .contentColor(ContextCompat.getColor(getContext(), R.color.black))
                .content(R.string.delete_comment)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The list in this view is not changed here; it changes only when
                        // onCommentRemoved is called.
                        mClickListener.onCommentRemoveClicked(commentid);
                    }
                })
                .positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel)
                .cancelable(false);
        builder.build().show();
    }


    /**
     * 举报
     *
     * @param commentId
     */
    private void reportComment(final String commentId) {
        // Report reasons come from report_types, and getId maps the tapped position to the
        // matching entry in report_ids, which is what the owner receives.
        final BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
        bottomMenuDialog.setItems(R.array.report_types);
        bottomMenuDialog.setItemsIds(R.array.report_ids);
        bottomMenuDialog.setTitle(ResourceUtil.getString(R.string.report_choose_type));
        bottomMenuDialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    // Every reason position follows the same path.
                    default:
                        mClickListener.onCommentReport(commentId, bottomMenuDialog.getId(position));
                        bottomMenuDialog.dismiss();
                        break;
                }

            }
        });
        bottomMenuDialog.show(mFragmentManager, "report_menu_dialog");
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page is requested 500 ms after the adapter asks, using the stored post id and
        // type.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.loadMoreComments(mSocialId, mSocialType, 50);
            }
        }, 500);
    }

    @Override
    public void onGetCommentListSucceed(List<CommentInfo> commentInfoList, String msg, int count, boolean isMore) {
        // The server's count replaces any total that was adjusted locally.
        mCommentTotalCnt = count;
        if (mRecordEntity != null && mRecordEntity.getDelState() == 1) {
            setVisibility(GONE);
            mClickListener.onCommentViewChanged(getVisibility());
        } else {
            // 0 is View.VISIBLE.
            setVisibility(0);
            mClickListener.onCommentViewChanged(getVisibility());
            // isPlaying decides whether this page replaces the list or is appended to it.
            LoadMoreEmptyHelper.setListDataOrDefault(mPresenter.isPlaying(), commentInfoList,
                    50, mCommentAdapter, msg, R.drawable.img_content_default, false, null, null, null);
            // Example: a count of 0 hides the whole section through updateCommentCnt, even though
            // the list was just set.
            updateCommentCnt();
        }
    }

    @Override
    public void onGetCommentListFailed(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onGetCommentNetworkErr() {
        ToastUtil.showNetworkError();
    }

    @Override
    public void onCommentLikeSucceed(String commentId) {

    }

    @Override
    public void onCommentLikeFailed(String msg) {

    }

    /**
     * The owner receives the user's choices and the section's visibility changes; this view
     * carries out none of the actions itself.
     */
    public interface CommentViewClickListener {
        void onCommentRemoveClicked(String commentId);

        void onCommentReplyClicked(CommentInfo commentInfo);

        void onCommentReport(String commentId, int id);

        void onCommentViewChanged(int visibility);
    }

}
