/*
 * Fragment whose only work is to inflate the fragment_pay layout into its container, with no
 * listeners or state.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;

public class ShareFragment extends Fragment {

    public ShareFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_pay, container, false);
        return view;
    }

}
