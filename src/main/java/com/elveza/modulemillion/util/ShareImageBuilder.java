/*
 * Renders share images off screen. Each builder inflates a layout, fills in the invite code, rank
 * or win text, sets a QR logo and the user's avatar, then hands the cut_view region to
 * ScreenshotUtils to be saved, with the result going to the caller's ScreenshotCallback. The three
 * share methods only forward to these builders. The QR logo is generated once and cached as a PNG
 * at shareImagePath; later calls decode that file instead of generating it again. When
 * UserManager.getUser2 returns null, nothing is built and the callback is not called.
 */
package com.elveza.modulemillion.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.StorageUtils;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.common.QrCodeGenerator;
import com.elveza.live.ui.transitionAnim.FrescoImageHelper;
import com.elveza.live.ui.transitionAnim.ImageLoadCallback;
import com.elveza.modulebase.util.ScreenshotUtils;
import com.elveza.modulebase.util.ScreenshotUtils.ScreenshotCallback;
import com.elveza.modulebase.util.span.BlockListUtil;
import com.elveza.modulemillion.R;
import com.elveza.modulemillion.WebUrls;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * 分享内容整理工具类
 */
public class ShareImageBuilder {
  /**
   * Computed once when the class loads, from the screen directory and the site URL, so every share
   * image reuses the same cached logo file.
   */
  public static final String shareImagePath = StorageUtils.getScreenDir() + File.separator + WebUrls.siteUrl + ".png";

  /**
   * 整理邀请码分享内容
   */
  public static void shareInviteCode(Context context, String inviteCode, ScreenshotCallback callback) {
    ShareImageBuilder.buildInviteCodeImage(callback, context, inviteCode);
  }

  /**
   * 整理赢奖信息分享内容
   */
  public static void shareWinResult(Context context, MillionUserState shareData, ScreenshotCallback callback) {
    ShareImageBuilder.buildWinImage(callback, context, shareData);
  }

  /**
   * 整理排名信息分享内容
   */
  public static void shareRank(Context context, String inviteCode, int userRank, String ranking, ScreenshotCallback callback) {
    ShareImageBuilder.buildRankImage(callback, context, inviteCode, userRank, ranking);
  }

  /**
   * 获取排名分享图
   */
  private static void buildRankImage(ScreenshotCallback callback, Context context, String inviteCode,int userRank, String ranking) {
    // Without a user there is no avatar URL to load, so the method returns here and the callback
    // is never invoked.
    if (UserManager.getUser2() == null) {
      return;
    }
    // Inflated without a parent; the view is not attached here and only serves as the source for
    // the capture.
    View rankView = LayoutInflater.from(context).inflate(R.layout.layout_share_rank, null, false);
    final RelativeLayout cutView = (RelativeLayout) rankView.findViewById(R.id.cut_view);
    // 获得排名信息并填写
    TextView tvRankInfo = (TextView) rankView.findViewById(R.id.tv_rank_info);
    BlockListUtil.setRankInfo(context, tvRankInfo, userRank, ranking);
    TextView tvRankIntro = (TextView) rankView.findViewById(R.id.tv_rank_intro);
    // Ranks 1 to 99 get the challenge text. Rank 0, negative ranks and ranks of 100 or more get
    // the hard text, so rank 100 shows hard.
    if (userRank > 0 && userRank < 100) {
      tvRankIntro.setText(R.string.challenge_me);
    } else {
      tvRankIntro.setText(R.string.hard);
    }
    // 获得邀请码放入ui中
    TextView tvReward = (TextView) rankView.findViewById(R.id.tv_code);
    tvReward.setText(inviteCode);
    // logo操作
    ImageView logo = (ImageView) rankView.findViewById(R.id.iv_share);
    ShareImageBuilder.loadShareLogo(context, logo);
    final SimpleDraweeView avatarView = (SimpleDraweeView) rankView.findViewById(R.id.avatar);
    // The 300 by 300 avatar loads asynchronously, and the capture is started from the load
    // callback, so it runs after the image is set. onFail still captures, so the caller hears back
    // after the load ends either way.
    FrescoImageHelper.loadBitmap(context.getApplicationContext(), UserManager.getUser2().getAvatarUrl(), 300, 300, new ImageLoadCallback() {
      @Override
      public void onSuccess(Bitmap bitmap) {
        GenericDraweeHierarchy hierarchy = avatarView.getHierarchy();
        hierarchy.setPlaceholderImage(new BitmapDrawable(bitmap));
        ScreenshotUtils.saveViewAsync(callback, cutView);
      }

      @Override
      public void onFail() {
        ScreenshotUtils.saveViewAsync(callback, cutView);
      }
    });
  }

  /**
   * 获取邀请码分享图
   */
  private static void buildInviteCodeImage(ScreenshotCallback callback, Context context, String inviteCode) {
    if (UserManager.getUser2() == null) {
      return;
    }
    // Same flow as the rank image, with only the invite code filled in before the logo and avatar.
    View shareView = LayoutInflater.from(context).inflate(R.layout.layout_share_invite_code, null, false);
    final RelativeLayout cutView = (RelativeLayout) shareView.findViewById(R.id.cut_view);
    TextView tvReward = (TextView) shareView.findViewById(R.id.tv_share);
    tvReward.setText(inviteCode);
    ImageView logo = (ImageView) shareView.findViewById(R.id.iv_share);
    ShareImageBuilder.loadShareLogo(context, logo);
    final SimpleDraweeView avatarView = (SimpleDraweeView) shareView.findViewById(R.id.avatar);
    FrescoImageHelper.loadBitmap(context.getApplicationContext(), UserManager.getUser2().getAvatarUrl(), 300, 300, new ImageLoadCallback() {
      @Override
      public void onSuccess(Bitmap bitmap) {
        GenericDraweeHierarchy hierarchy = avatarView.getHierarchy();
        hierarchy.setPlaceholderImage(new BitmapDrawable(bitmap));
        ScreenshotUtils.saveViewAsync(callback, cutView);
      }

      @Override
      public void onFail() {
        ScreenshotUtils.saveViewAsync(callback, cutView);
      }
    });
  }

  /**
   * 获取赢奖分享图
   */
  public static void buildWinImage(ScreenshotCallback callback, Context context, MillionUserState shareData) {
    if (UserManager.getUser2() == null) {
      return;
    }
    View shareView = LayoutInflater.from(context).inflate(R.layout.layout_share_win_view, null, false);
    final RelativeLayout cutView = (RelativeLayout) shareView.findViewById(R.id.cut_view);
    TextView tvTitle = (TextView) shareView.findViewById(R.id.tv_title);
    String titleTips = context.getResources().getString(R.string.share_title_win);
    tvTitle.setText(titleTips);
    TextView tvShare = (TextView) shareView.findViewById(R.id.tv_share);
    tvShare.setText(shareData.getInviteCode());
    TextView tvIntro = (TextView) shareView.findViewById(R.id.tv_intro);
    // The win intro receives the win count, the win percentage and the bonus as strings, the win
    // money, and a flag that is true only when the question state equals 2.
    BlockListUtil.setWinIntro(context, tvIntro, shareData.getWinNum(), String.valueOf(shareData.getWinPecent()), String.valueOf(shareData.getBonus() + ""), shareData.getWinMoney(), 10, 10, (shareData.getQuestionState() == 2));
    TextView tvTotalReward = (TextView) shareView.findViewById(R.id.tv_total_reward);
    // share_total is used as a format pattern; the bonus goes in as a string, so a bonus of 50
    // fills it with "50".
    String totalRewardTips = String.format(context.getString(R.string.share_total), shareData.getBonus() + "");
    tvTotalReward.setText(totalRewardTips);
    ImageView logo = (ImageView) shareView.findViewById(R.id.iv_share);
    ShareImageBuilder.loadShareLogo(context, logo);
    final SimpleDraweeView avatarView = (SimpleDraweeView) shareView.findViewById(R.id.avatar);
    // 加载用户头像
    FrescoImageHelper.loadBitmap(context, UserManager.getUser2().getAvatarUrl(), 300, 300, new ImageLoadCallback() {
      @Override
      public void onSuccess(Bitmap bitmap) {
        GenericDraweeHierarchy hierarchy = avatarView.getHierarchy();
        hierarchy.setPlaceholderImage(new BitmapDrawable(bitmap));
        ScreenshotUtils.saveViewAsync(callback, cutView);
      }

      @Override
      public void onFail() {
        ScreenshotUtils.saveViewAsync(callback, cutView);
      }
    });
  }

  /**
   * 分享logo补全
   */
  private static void loadShareLogo(Context context, ImageView shareLogo) {
    // The QR code is generated only when the cached file is missing; otherwise the saved PNG is
    // decoded.
    File file = new File(shareImagePath);
    if (file.exists()) {
      shareLogo.setImageBitmap(BitmapFactory.decodeFile(shareImagePath));
    } else {
      // Encodes the site URL as a QR code with size argument 700 and the icon_logo drawable as its
      // logo, then saves it so later calls take the cached branch.
      Bitmap bitmap = QrCodeGenerator.generate(WebUrls.siteUrl, 700, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo));
      shareLogo.setImageBitmap(bitmap);
      ScreenshotUtils.saveBitmapPng(bitmap, shareImagePath);
    }
  }
}
