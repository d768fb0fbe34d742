/*
 * Shows the tracks of one folder and sends the tapped track to EventBus subscribers. newInstance
 * stores the list in the arguments Bundle under key_bgm_list, and onCreateView reads it back into
 * the adapter, so the list survives fragment recreation.
 */
package com.elveza.modulevod.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.sdk.base.BaseModule;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulevod.R;
import com.elveza.modulevod.view.adapter.LocalBgmAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LocalBGMFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LocalBgmAdapter adapter;

    public static LocalBGMFragment newInstance(ArrayList<MediaMetadataCompat> metadataList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_bgm_list", metadataList);
        LocalBGMFragment bgmFragment = new LocalBGMFragment();
        bgmFragment.setArguments(bundle);
        return bgmFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the folder screen's layout and RecyclerView id.
        View view = inflater.inflate(R.layout.fragment_local_bgm_folder, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_bgm_folder);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LocalBgmAdapter(new LocalBgmAdapter.OnBgmClickListener() {
            @Override
            public void onItemClick(MediaMetadataCompat mediaMetadata) {
                // Posts a BaseModule of type 6 that carries the chosen metadata, then finishes the
                // host activity. The folder list was added to the same activity, so it closes as
                // well.
                EventBus.getDefault().post(new BaseModule().type(6)
                        .data(mediaMetadata));
                getActivity().finish();
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setMediaList(getArguments().getParcelableArrayList("key_bgm_list"));
        return view;
    }
}
