/*
 * Wraps the face progress bar and an action button in one frame and relays the recognition
 * outcome. startRecognition starts the bar's worker and disables the button. setResult passes the
 * outcome to the bar, which stops its worker and later calls onComplete here from that worker
 * thread. onComplete re-enables the button through a main-thread Handler, and a click tells
 * ConfirmCallback whether the bar's result is RESULT_OK.
 */
package com.elveza.android.kaihu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.elveza.kaihu.R;

/**
 * 人脸识别控件.
 */
public class FaceRecogViewWidget extends FrameLayout implements FaceRecogProgressBar.CompleteCallback{

    private FaceRecogProgressBar progressBar;
    private Button button;
    private ConfirmCallback callback;

    private View contentView = null;


    public FaceRecogViewWidget(Context context) {
        super(context);
        initView(context);
    }

    public FaceRecogViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FaceRecogViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        // The layout is inflated without a parent and then added at index 0, so it sits beneath
        // any other children of this frame.
        contentView = inflate(context, R.layout.cricle_progress_layout, null);

        progressBar = contentView.findViewById(R.id.face_recog_progress);
        button = contentView.findViewById(R.id.face_recog_btn);

        addView(contentView,0);

        // Registering this view is what makes onComplete run when the bar's worker finishes.
        progressBar.setCompleteCallback(this);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback is used without a null check, so setCallback must be called before the
                // button can be clicked.
                callback.onConfirm(progressBar.getResult() == FaceRecogProgressBar.resultcode.RESULT_OK);
            }
        });

    }

    public void startRecognition()
    {
        if(progressBar != null)
        {
            progressBar.startProgress();
        }
        setNoticText("正在识别");
        updateButton(false);
        // startRecognition and setResult set the button text directly, so they must run on the UI
        // thread; only updateButton posts its work.
        button.setText("提交资料");
    }

    public void setCallback(ConfirmCallback confirmCallback)
    {
        this.callback=confirmCallback;
    }

    public void setResult(FaceRecogProgressBar.resultcode result)
    {
        // The bar stores the result and requests a stop. The final label and onComplete follow
        // asynchronously, up to about a second later.
        progressBar.setResult(result);
        if(result == FaceRecogProgressBar.resultcode.RESULT_FAIL){
            button.setText("重新识别");
        }else {
            button.setText("提交资料");
        }
    }


    public interface ConfirmCallback{
        void onConfirm(boolean result);
    }

    @Override
    public void onComplete(String result) {
        // This is called on the progress bar's worker thread, which is why updateButton posts its
        // work to the main looper.
        setNoticText(result);
        updateButton(true);
    }

    private void  setNoticText(final String notictext)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @SuppressLint("NewApi")
    private void updateButton(final boolean isEnable)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("isEnable:" + isEnable);
                if(isEnable) {
                    // The background drawable is swapped together with the enabled state, so the
                    // look matches whether the button can be pressed.
                    button.setBackground(getResources().getDrawable(R.drawable.face_recog_redobtn_enable_shape));
                }else {
                    button.setBackground(getResources().getDrawable(R.drawable.face_recog_redobtn_unenable_shape));
                }
                button.setEnabled(isEnable);
            }
        });

    }
}
