/*
 * Stranger message list that uses the fragment_stranger_messagelist_half layout and enables the
 * header; all other behaviour is inherited from StrangerMessageListFragment.
 */
package com.elveza.modulemessage.view.fragment;

import com.elveza.modulemessage.R;

public class StrangerMsgListHalfFragment extends StrangerMessageListFragment {

    public static StrangerMsgListHalfFragment createHalfInstance() {
        StrangerMsgListHalfFragment fragment = new StrangerMsgListHalfFragment();
        return fragment;
    }

    @Override
    protected boolean isHeaderEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stranger_messagelist_half;
    }
}
