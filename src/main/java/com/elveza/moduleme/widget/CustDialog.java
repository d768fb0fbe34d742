/*
 * Dialog built from the cust_dialog layout with camera, image and delete buttons. Each button
 * forwards its click to the listener passed to setClickListener and then dismisses the dialog.
 * That listener must be set before any button is pressed, because it is called without a null
 * check. The buttons exist only after onCreate.
 */
package com.elveza.moduleme.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.elveza.moduleme.R;

public class CustDialog extends AlertDialog{

	private Button mBtnDelete;
	private Button mBtnPhoto;
	private Button mBtnCamera;
	private android.view.View.OnClickListener btnListener;
	private android.view.View.OnClickListener innerListener;


	public void setClickListener(android.view.View.OnClickListener btnListener){
		this.btnListener = btnListener;
	}
	protected CustDialog(Context context) {
		super(context);
	}

	public CustDialog(Context context, int theme) {
		super(context,theme);
	}

	public CustDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cust_dialog);
		// The clicked view is passed through unchanged, so the receiver can tell the buttons apart
		// by view id.
		innerListener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnListener.onClick(v);
				CustDialog.this.dismiss();
			}
		};
		mBtnCamera = (Button)findViewById(R.id.pick_camera);
		mBtnPhoto = (Button) findViewById(R.id.pick_image);
		mBtnDelete = (Button)findViewById(R.id.delete);
		mBtnPhoto.setOnClickListener(innerListener);
		mBtnDelete.setOnClickListener(innerListener);
		mBtnCamera.setOnClickListener(innerListener);
	}
	
	/**
	 * mBtnDelete is assigned in onCreate, so calling this before the dialog is created fails with
	 * a null reference.
	 */
	public void hideDeleteBtn(){
		mBtnDelete.setVisibility(View.GONE);
	}

}
