/*
 * Hosts a MessageListFragment as a child fragment in the R.id.messagelist_fragment container, with
 * both showAll and half mode turned on. onCreateView either reuses the child already held by the
 * child fragment manager or adds a new one, and keeps a reference in listFragment.
 */
package com.elveza.emlive.privatemsg.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;

public class MessageListHalfFragment extends BaseFragment
{
    private MessageListFragment listFragment;

    public MessageListHalfFragment()
    {
        super();
    }

    public static MessageListHalfFragment newInstance()
    {
        Bundle args = new Bundle();
        MessageListHalfFragment fragment = new MessageListHalfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_dm_msgs_half, container, false);
        // After the fragment is recreated, the child fragment manager restores its earlier child,
        // so reusing it here avoids adding a second list into the same container.
        if (getChildFragmentManager().findFragmentById(R.id.messagelist_fragment) instanceof MessageListFragment)
        {
            listFragment = (MessageListFragment) getChildFragmentManager().findFragmentById(R.id.messagelist_fragment);
            return view;
        }
        // The arguments true, true turn on showAll and halfMode in the child.
        listFragment = MessageListFragment.newInstance(true, true);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.messagelist_fragment, listFragment);
        transaction.commit();
        return view;
    }
}
