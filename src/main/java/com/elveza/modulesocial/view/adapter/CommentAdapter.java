/*
 * Binds comment rows for a quick-adapter list: avatar, name, time, like state and count, and a
 * content line that becomes styled reply text with a clickable parent name when a parent user name
 * resolves. Content and row taps go to a CommentListener set after construction, while avatar and
 * name taps open the author's home page. likeComment and removeComment edit the adapter's own data
 * and notify single rows. prependComment instead builds a new list and leaves applying it to the
 * caller. A like animation is requested through a flag that likeComment sets and the next bind of
 * a liked row consumes.
 */
package com.elveza.modulesocial.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.anim.LikeAnimInterpolator;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.span.BlockListUtil;
import com.elveza.modulebase.widget.LinkTouchDecorHelper;
import com.elveza.modulebase.widget.SocialTouchMovementMethod;
import com.elveza.modulesocial.R;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {
	private Context context;
	/**
	 * One flag shared by all rows, not one per comment: the first liked row bound after
	 * likeComment sets it clears it.
	 */
	private boolean playLikeAnimation = false;
	/**
	 * Null until setCommentListener is called; the like, content and row handlers check it before
	 * use.
	 */
	private CommentListener commentListener;
	private final static String TAG = CommentAdapter.class.getSimpleName();

	public CommentAdapter(Context context, int layoutResId, List<CommentInfo> data) {
		super(layoutResId, data);
		this.context = context;
	}

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		bindComment(helper, (CommentInfo) item);
	}

	protected void bindComment(BaseViewHolder helper, final CommentInfo comment) {
		AvatarLevelViewFresco mAvatarView = helper.a(R.id.comment_avatar);
		ImageView mLikeIv = helper.a(R.id.comment_like_img);
		TextView mLikeCntTv = helper.a(R.id.comment_like_cnt);
		View mLikeLayout = helper.a(R.id.comment_like_layout);
		TextView mContentTv = helper.a(R.id.comment_content);

		// With an empty avatar URL the avatar view is not touched, so a recycled row keeps
		// whatever it showed before.
		if (!TextUtils.isEmpty(comment.getAvatarUrl())) {
			mAvatarView.setAvatarUrl(comment.getAvatarUrl());
			mAvatarView.setIdentify(comment.getIdentify());
		}

		if (comment.getIsLike()) {
			// likeComment sets the flag just before notifyItemChanged, so the animation plays once
			// on that rebind and not on later scrolls.
			if (playLikeAnimation) {
				animateLike(mLikeIv);
				playLikeAnimation = false;
			}

			mLikeIv.setImageResource(R.drawable.btn_circle_support_pressed);
			mLikeCntTv.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
		} else {
			mLikeIv.setImageResource(R.drawable.btn_circle_support_normal);
			mLikeCntTv.setTextColor(ContextCompat.getColor(context, R.color.black));
		}

		mLikeCntTv.setText(String.valueOf(comment.getLikeCnt()));

		// RelatedUserNames is asked for a name for the uid, with the comment's nickname as the
		// fallback.
		helper.a(R.id.comment_user_name, RelatedUserNames.getInstance().getNameOrDefault(comment.getUid(), comment.getNickname()))
				.a(R.id.comment_time, comment.getDisplayTime());

		// The resolved parent name is stored back on the comment so the span text and the click
		// span use the same value. The text is built as the fixed prefix, then the parent name,
		// then ": " and the comment text.
		if (!TextUtils.isEmpty(RelatedUserNames.getInstance().getNameOrDefault(comment.getFatherUid(), comment.getFatherUserNickname()))) {
			comment.setFatherUserNickname(RelatedUserNames.getInstance().getNameOrDefault(comment.getFatherUid(), comment.getFatherUserNickname()));

			String color = "#545454";
			SpannableStringBuilder b = new SpannableStringBuilder();
			SpannableString r = BlockListUtil.createColorText("回复", color);
			SpannableString m = BlockListUtil.createColorText(": " + comment.getText(), color);
			SpannableString sp = BlockListUtil.createColorText(comment.getFatherUserNickname(), "#576b95");
			BlockListUtil.setNameClickSpan(sp, context, comment.getFatherUid(), comment.getFatherUserNickname());
			b.append(r);
			b.append(sp);
			b.append(m);

			mContentTv.setText(b);
			// The movement method lets the click span on the parent name receive touches;
			// plain-text rows keep whatever method the view already had.
			mContentTv.setMovementMethod(new SocialTouchMovementMethod(new LinkTouchDecorHelper()));
		} else {
			mContentTv.setText(comment.getText());
		}

		mLikeLayout.setOnClickListener(v -> {
			if (commentListener != null) {
				commentListener.onCommentLikeClicked(comment);
			}
		});

		// Both the content and the whole row report onCommentClick; only the row handler logs when
		// no listener is set.
		mContentTv.setOnClickListener(v -> {
			if (commentListener != null) {
				commentListener.onCommentClick(comment);
			}
		});

		helper.a(R.id.comment_root_view).setOnClickListener(v -> {
			if (commentListener != null) {
				commentListener.onCommentClick(comment);
			} else {
				LogUtil.e(TAG, "comment adapter listener is null");
			}
		});

		mAvatarView.setOnClickListener(v -> {
			AppNavigator.openHostHome(context, comment.getUid());
		});

		helper.a(R.id.comment_user_name).setOnClickListener(v -> {
			AppNavigator.openHostHome(context, comment.getUid());
		});
	}

	/**
	 * Example: with data [a, b], the listener receives [comment, a, b]. The adapter's data is
	 * unchanged until the caller applies that list.
	 */
	public void prependComment(CommentInfo comment, DataUpdateListener dataUpdateListener) {
		List<CommentInfo> commentList = new ArrayList<>();

		commentList.add(comment);

		if (getData() != null && getData().size() > 0) {
			commentList.addAll(getData());
		}

		dataUpdateListener.onDataUpdate(commentList);
	}

	/**
	 * Removes the first item whose id equals the given id through the base remove and returns it,
	 * or returns null when none matches.
	 */
	public CommentInfo removeComment(String id) {
		CommentInfo comment = null;

		for (int i = 0; i < getData().size(); i++) {
			if (((CommentInfo) getData().get(i)).getId().equals(id)) {
				comment = (CommentInfo) getData().get(i);
				remove(i);
				break;
			}
		}

		return comment;
	}

	/**
	 * Scales the view with the loaded animation over 800 ms; fillAfter keeps it at its end state.
	 */
	private void animateLike(View view) {
		ScaleAnimation anim = (ScaleAnimation) AnimationUtils.loadAnimation(context, R.anim.anim_stock_video);
		anim.setDuration(800);
		anim.setFillAfter(true);
		anim.setInterpolator(new LikeAnimInterpolator(2, 0.3f));
		view.startAnimation(anim);
	}

	/**
	 * Marks the first matching comment liked, raises its count by one (4 becomes 5), then rebinds
	 * only that row. An unknown id changes nothing.
	 */
	public void likeComment(String id) {
		for (int i = 0; i < getData().size(); i++) {
			if (((CommentInfo) getData().get(i)).getId().equals(id)) {
				((CommentInfo) getData().get(i)).setIsLike(true);

				int likeCnt = ((CommentInfo) getData().get(i)).getLikeCnt();

				((CommentInfo) getData().get(i)).setLikeCnt(likeCnt + 1);
				playLikeAnimation = true;
				notifyItemChanged(i);
				return;
			}
		}
	}

	public void setCommentListener(CommentListener commentListener) {
		this.commentListener = commentListener;
	}

	public interface CommentListener {
		void onCommentLikeClicked(CommentInfo comment);

		void onCommentClick(CommentInfo comment);
	}

	public interface DataUpdateListener {
		void onDataUpdate(List<CommentInfo> list);
	}
}
