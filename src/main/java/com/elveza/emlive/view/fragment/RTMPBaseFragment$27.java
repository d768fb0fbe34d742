/*
 * Follow button handler. It shows loading, then unfollows if the anchor is already followed, or
 * otherwise requests a follow for the fragment's channelId.
 */
package com.elveza.emlive.view.fragment;

import android.view.View;

class RTMPBaseFragment$27 implements android.view.View.OnClickListener {
  final RTMPBaseFragment fragment;

  RTMPBaseFragment$27(RTMPBaseFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(View view) {
    fragment.followButton.showLoading();
    if (fragment.channel.getAnchor().isIsFollow())
    {
      fragment.channelPresenter.unfollow();
    } else
    if (!fragment.isPending)
    {
      fragment.channelPresenter.follow(fragment.channelId);
      fragment.isPending = true;
    } else
    {
      fragment.channelPresenter.follow(fragment.channelId);
    }
  }
}
