/*
 * Puts the same three-button cust_dialog layout inside a MaterialDialog. The constructor inflates
 * the view and wires its buttons, and createDialog wraps that view in a new dialog and shows it.
 * Each button click goes to the listener from setClickListener and then dismisses the current
 * dialog. That requires setClickListener to be called, and createDialog to have run, before any
 * click.
 */
package com.elveza.moduleme.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.moduleme.R;

public class DragViewDialogController {
	private Button mBtnDelete;
	private Button mBtnPhoto;
	private Button mBtnCamera;
	private Context mContext;
	private MaterialDialog dialog;
	private View mView;
	private View.OnClickListener btnListener;
	private View.OnClickListener innerListener;
	
	public void setClickListener(View.OnClickListener btnListener) {
		this.btnListener = btnListener;
	}

	public DragViewDialogController(Context context) {
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated with no parent and not attached, so the view has no parent until createDialog
		// hands it to the dialog.
		mView = inflater.inflate( R.layout.cust_dialog,null,false );
		initView(mView);
	}

	private void initView(View view) {
		innerListener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnListener.onClick(v);
				// Dismisses the dialog most recently built by createDialog.
				dialog.dismiss();
			}
		};
		mBtnCamera = (Button) view.findViewById(R.id.pick_camera);
		mBtnPhoto = (Button) view.findViewById(R.id.pick_image);
		mBtnDelete = (Button) view.findViewById(R.id.delete);
		mBtnPhoto.setOnClickListener(innerListener);
		mBtnDelete.setOnClickListener(innerListener);
		mBtnCamera.setOnClickListener(innerListener);
	}

	public void createDialog(){
		MaterialDialog.Builder materialDialogBuilder = new MaterialDialog.Builder(mContext);
		// cancelable(true) lets the user dismiss the dialog without pressing a button, so the
		// listener is not called in that case.
		materialDialogBuilder.customView(mView,false).cancelable(true);
		this.dialog = materialDialogBuilder.build();
		dialog.show();
	}

	/**
	 * Works at any time after construction, because the buttons are found when the view is
	 * inflated.
	 */
	public void hideDeleteBtn() {
		mBtnDelete.setVisibility(View.GONE);
	}
}
