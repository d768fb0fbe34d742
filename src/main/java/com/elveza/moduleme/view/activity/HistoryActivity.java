/*
 * Lists the user's viewing history grouped under time headers and handles the record and lesson
 * actions offered from it. HistoryPresenterImpl loads, clears and deletes entries and reports back
 * through the view callbacks implemented here; SocialActionPresenter, built with this activity,
 * receives the requests raised from the dialog actions, and a share presenter receives the scene
 * and id before each share dialog. The adapter raises item actions through
 * OnHistoryActionListener, which open a SocialOperateDialogFragment whose choices come back
 * through SocialActionListener. The title bar's back button is repurposed as a clear-all command
 * behind a confirmation dialog.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.lesson.model.Lesson;
import com.elveza.emlive.sdk.user.model.HistoryEntity;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.decoration.ListDividerDecoration;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.FollowPresenter;
import com.elveza.modulebase.presenter.SharePresenter;
import com.elveza.modulebase.presenter.SocialActionPresenter;
import com.elveza.modulebase.social.SocialOperateDialogFragment;
import com.elveza.modulebase.view.ActionView;
import com.elveza.modulebase.widget.BottomMenuDialog;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.QueryPresenter;
import com.elveza.moduleme.presenter.impl.HistoryPresenterImpl;
import com.elveza.moduleme.view.HistoryView;
import com.elveza.moduleme.view.adapter.HistoryAdapter;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录
 *
 */
public class HistoryActivity extends BaseActivity implements SocialOperateDialogFragment.SocialActionListener, ActionView, HistoryAdapter.OnHistoryActionListener, HistoryView {

	private RecyclerView recyclerView;
	private LinearLayout emptyView;
	private SocialOperateDialogFragment shareDialog;
	private QueryPresenter historyPresenter;
	/**
	 * Stores the share scene and target id before each share dialog opens.
	 */
	private FollowPresenter sharePresenter;
	private HistoryAdapter historyAdapter;
	protected SocialActionPresenter reportPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		historyPresenter = new HistoryPresenterImpl(this);
		sharePresenter = new SharePresenter();
		reportPresenter = new SocialActionPresenter(this);
		setContentView(R.layout.activity_history);
	}

	@Override
	protected void onLayoutReady() {
		//查询记中的数据
		historyPresenter.loadHistory(1, 100);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both presenters are created once in onCreate and are released here, ending their work
		// for this screen.
		historyPresenter.release();
		sharePresenter.unregister();
	}

	@Override
	public void initContent() {
		setTitleRes(R.string.history_title);
		setActionTextColor(R.color.colorAccent);
		// The back button is relabeled as clear history; onBackButtonClick then opens the
		// confirmation dialog instead of going back.
		setBackButtonTitle(getString(R.string.clear_history));
	}

	@Override
	protected void onBackButtonClick() {
		showClearHistoryDialog();
	}

	private void showClearHistoryDialog() {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
		builder.title(com.elveza.modulebase.R.string.tishi)
				.titleColor(ContextCompat.getColor(this, R.color.black))
				.content(com.elveza.modulebase.R.string.clear_history_notify)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// Calls clearHistory with a null id and true, unlike onDeleteRecordById,
						// which passes one record id and false.
						historyPresenter.clearHistory(null, true);
					}
				})
				.positiveText(com.elveza.modulebase.R.string.sure)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				})
				.negativeText(com.elveza.modulebase.R.string.cancel)
				.cancelable(true);
		MaterialDialog materialDialog = builder.build();
		materialDialog.show();
	}

	@Override
	public void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.rv_history);
		emptyView = (LinearLayout) findViewById(R.id.ll_empty);
	}

	@Override
	public void initData() {
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// This divider is the only decoration added here, so it sits at index 0 of the
		// RecyclerView's decorations.
		recyclerView.addItemDecoration(new ListDividerDecoration());

		historyAdapter = new HistoryAdapter(this, new ArrayList<HistoryEntity>());
		historyAdapter.setListener(this);
		recyclerView.setAdapter(historyAdapter);
	}

	@Override
	public void showHistory(List<HistoryEntity> result) {
		if (result != null && result.size() > 0) {
			emptyView.setVisibility(View.GONE);
			List<HistoryEntity> inserted = new ArrayList<>();
			// Inserts a header entity whenever the time bucket from classifyTimestamp changes
			// between consecutive items; divider starts at 0, so the first item gets a header
			// unless its bucket is 0. Example: buckets 1, 1, 2 give header 1, item, item, header
			// 2, item. Items of the same bucket must be adjacent in the result, otherwise that
			// bucket's header appears more than once.
			for (int i = 0, divider = 0; i < result.size(); i++) {
				int classified = DateTimeUtil.classifyTimestamp(result.get(i).getViewTime());
				if (classified != divider) {
					inserted.add(new HistoryEntity(classified));
				}
				inserted.add(result.get(i));
				divider = classified;
			}

			historyAdapter.setHistories(inserted);
		} else {
			onHistoryEmpty();
		}
	}

	@Override
	public void showSuccess(String msg) {
		ToastUtil.showToast(msg);
	}

	@Override
	public void showFailure(String msg) {
		// An empty message switches to the empty state; any other message is taken as a channel id
		// and that entry is removed from the list.
		if (TextUtils.isEmpty(msg)) {
			onHistoryEmpty();
		} else {
			//移除指定数据项
			historyAdapter.removeByChannelId(msg);
		}
	}

	@Override
	public void showWarning(String msg) {
		ToastUtil.showToast(msg);
	}

	@Override
	public void showInfo(String msg) {
		// The message is handed to the adapter as the identifier of the entry to mark as followed.
		historyAdapter.setAnchorFollowed(msg);
	}

	@Override
	public void showNotice(String msg) {
		ToastUtil.showToast(msg);
	}

	@Override
	public void hideLoading() {
		ToastUtil.showDefaultError();
	}

	@Override
	public void onRecordClick(RecordEntity entity) {
		// Record and lesson dialogs both use share scene 33.
		showShareDialog(entity, 33);
	}

	@Override
	public void onLessonClick(Lesson lesson) {
		showLessonShareDialog(lesson, 33);
	}

	@Override
	public void onHistoryEmpty() {
		// Replaces the adapter contents with an empty list before revealing the empty view, so no
		// stale rows remain under it.
		historyAdapter.setHistories(new ArrayList<>());
		emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHeaderRemoved(int headerOrFooterPosition) {
		// The bounds check keeps removeItemDecorationAt from throwing for a position outside the
		// current decorations.
		if (headerOrFooterPosition >= 0 && headerOrFooterPosition < recyclerView.getItemDecorationCount()) {
			recyclerView.removeItemDecorationAt(headerOrFooterPosition);
		}
	}

	protected void showShareDialog(RecordEntity entity, int scene) {
		if (entity != null) {
			sharePresenter.setShareId(scene);
			sharePresenter.setRewardId(entity.getId());
			SocialShareScene shareScene = new SocialShareScene(
					scene,
					AppContext.getAppContext().getString(R.string.app_name),
					entity.getShareTitle(),
					entity.getShareIntro(),
					entity.getAnchor().getAvatarUrl(),
					entity.getShareUrl());
			shareDialog = new SocialOperateDialogFragment();

			shareDialog.setManageOnly(true);
			shareDialog.setShowReport(true);
			// Delete-by-id is enabled only when the record's anchor is not followed.
			if (!entity.getAnchor().isIsFollow()){
				shareDialog.setDeleteById(true);
			}
			shareDialog.setRecordData(entity, shareScene);
			shareDialog.setListener(this);
			shareDialog.show(getSupportFragmentManager(), "social_more_tag");
		}
	}

	protected void showLessonShareDialog(Lesson lesson, int scene) {
		if (lesson != null) {
			sharePresenter.setShareId(scene);
			sharePresenter.setRewardId(lesson.getLessonId());
			shareDialog = new SocialOperateDialogFragment();

			shareDialog.setManageOnly(true);
			shareDialog.setShowReport(true);
			if (!lesson.getAnchor().isIsFollow()){
				shareDialog.setDeleteById(true);
			}

			// Lessons get no share scene; null is passed in its place.
			shareDialog.setLessonData(lesson, null);
			shareDialog.setListener(this);
			shareDialog.show(getSupportFragmentManager(), "social_more_tag");
		}
	}

	@Override
	public void onDeleteRecordById(String id) {
		historyPresenter.clearHistory(id, false);
	}

	@Override
	public void onFollow(String anchorId) {
		// Dialog callbacks map to presenters as the code below shows, not as their names suggest:
		// onFollow requests with the anchor id, onCollect opens the report menu, and
		// onReportAnchor calls followAnchor.
		reportPresenter.requestList(anchorId);
	}

	@Override
	public void onCollect(String channelId, String anchorId) {
		showReportDialog(channelId, anchorId);
	}

	private void showReportDialog(final String channelId, final String anchorId) {
		final BottomMenuDialog menu = new BottomMenuDialog();
		menu.setItems(R.array.report_types);
		menu.setItemsIds(R.array.report_ids);
		menu.setTitle(getString(R.string.report_choose_type));
		menu.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// menu.getId maps the tapped position to the matching entry of report_ids, so
				// report_types and report_ids must list the same items in the same order.
				reportPresenter.requestStatus(channelId, anchorId, menu.getId(position));
				menu.dismiss();
			}
		});
		menu.show(getSupportFragmentManager(), "report_menu_dialog");
	}

	@Override
	public void onEditRecord(RecordEntity entity) {

	}

	@Override
	public void onUnfollow(String reportId) {
		reportPresenter.requestCancel(reportId);
	}

	@Override
	public void onShareToFriends(RecordEntity entity) {
		// Opens the friend share list for the record with scene 33, the same scene the share
		// dialogs use.
		AppNavigator.openShareFriendList(entity, 33);
	}

	@Override
	public void onReportAnchor(String channelId) {
		historyPresenter.followAnchor(channelId);
	}

	@Override
	public void onFollowAction(String msg, String channelId) {

	}

	@Override
	public void onDeleteAction(String channelId) {

	}

	@Override
	public void onBlockAction(String msg, String reportId) {
		ToastUtil.showToast(msg);
	}

	@Override
	public void onEditAction(String msg) {
		ToastUtil.showToast(msg);
	}

	@Override
	public void onShareAction(String msg) {
		ToastUtil.showToast(msg);
	}

	@Override
	public void onCopyAction(String msg) {
		ToastUtil.showToast(msg);
	}

	@Override
	public void onReportAction(String msg, String channelId) {
		historyAdapter.setAnchorUnfollowed(channelId);
		ToastUtil.showToast(msg);
	}

	@Override
	public void onTopAction(String msg) {
		ToastUtil.showToast(msg);
	}

	@Override
	public void onRefreshAll() {
		ToastUtil.showDefaultError();
	}
}
