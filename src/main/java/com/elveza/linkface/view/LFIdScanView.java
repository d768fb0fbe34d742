/*
 * A camera overlay for scanning an ID card that switches between two states. While scanning, it
 * shows a hint at the top and back and take-photo buttons at the bottom. After a result, it shows
 * the rescan and confirm panel instead, over an optional full-screen preview image. Every button
 * forwards its click to the single OnScanActionListener and does nothing while none is set.
 * startScan and showResult swap the panels, but neither touches the preview, so callers clear it
 * with release or a null bitmap when going back to scanning.
 */
package com.elveza.linkface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.linkface.util.LFConstants.RECOG_CHANNEL;
import com.elveza.linkface.util.LFConstants.RECOG_MODE;

/**
 * 身份证扫描覆盖层：扫描时显示取景提示和拍照按钮，识别出结果后显示预览图以及确认/重扫按钮
 */
public class LFIdScanView extends FrameLayout {

    /**
     * Receives the overlay's clicks: back and take photo come from the scan panel, rescan and
     * confirm from the result panel.
     */
    public interface OnScanActionListener {
        void onConfirm();

        void onTakePhoto();

        void onRescan();

        void onBack();
    }

    private OnScanActionListener mListener;
    private final TextView mHintText;
    private final ImageView mPreviewImage;
    private final LinearLayout mScanPanel;
    private final LinearLayout mResultPanel;
    private final Button mRescanButton;
    /**
     * Starts as FRONT, so the constructor's updateHint shows the portrait-side prompt before any
     * setScanMode call.
     */
    private RECOG_MODE mScanMode = RECOG_MODE.FRONT;

    public LFIdScanView(Context context) {
        super(context);
        mHintText = new TextView(context);
        mHintText.setTextColor(Color.WHITE);
        mHintText.setGravity(Gravity.CENTER);
        // Children are added in drawing order, so the full-size preview, added after the hint,
        // draws over it when visible.
        addView(mHintText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mPreviewImage = new ImageView(context);
        mPreviewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mPreviewImage.setBackgroundColor(Color.BLACK);
        mPreviewImage.setVisibility(GONE);
        addView(mPreviewImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mScanPanel = new LinearLayout(context);
        mScanPanel.setGravity(Gravity.CENTER);
        mScanPanel.addView(createButton("返回", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBack();
                }
            }
        }));
        mScanPanel.addView(createButton("拍照", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTakePhoto();
                }
            }
        }));
        // Both panels share the bottom slot; startScan and showResult keep only one of them
        // visible at a time.
        addView(mScanPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mResultPanel = new LinearLayout(context);
        mResultPanel.setGravity(Gravity.CENTER);
        mRescanButton = createButton("重新扫描", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRescan();
                }
            }
        });
        mResultPanel.addView(mRescanButton);
        mResultPanel.addView(createButton("确认", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        }));
        // Hidden at first, so the overlay opens in the scanning state with the scan panel at the
        // bottom.
        mResultPanel.setVisibility(GONE);
        addView(mResultPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        updateHint();
    }

    private Button createButton(String text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Holds one listener; a later call replaces it, and null makes all four buttons do nothing.
     */
    public void setOnItemClickListener(OnScanActionListener listener) {
        mListener = listener;
    }

    /**
     * 设置扫描的是正面还是反面，更新提示文字
     */
    public void setScanMode(RECOG_MODE mode) {
        // The hint text changes at once, even while the hint is hidden, so it is right the next
        // time startScan shows it.
        mScanMode = mode;
        updateHint();
    }

    private void updateHint() {
        // REAR selects the emblem-side prompt; FRONT and every other mode fall back to the
        // portrait-side prompt.
        mHintText.setText(mScanMode == RECOG_MODE.REAR ? "请将身份证国徽面放入框内" : "请将身份证人像面放入框内");
    }

    /**
     * 回到扫描状态
     */
    public void startScan() {
        // Leaves the preview image as it is; a bitmap set earlier stays on screen until it is
        // cleared with null.
        mHintText.setVisibility(VISIBLE);
        mScanPanel.setVisibility(VISIBLE);
        mResultPanel.setVisibility(GONE);
    }

    public void stopScan() {
        mHintText.setVisibility(GONE);
    }

    /**
     * 释放预览图
     */
    public void release() {
        setPreViewBitmap(null);
    }

    /**
     * 显示识别结果面板
     */
    public void showResult(RECOG_CHANNEL channel) {
        stopScan();
        mScanPanel.setVisibility(GONE);
        mResultPanel.setVisibility(VISIBLE);
    }

    /**
     * 设置预览图，null 时隐藏预览
     */
    public void setPreViewBitmap(Bitmap bitmap) {
        // A null bitmap both clears the image and hides the view, so a black preview never covers
        // the scan hint.
        mPreviewImage.setImageBitmap(bitmap);
        mPreviewImage.setVisibility(bitmap == null ? GONE : VISIBLE);
    }
}
