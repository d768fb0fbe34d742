/*
 * An input row built around one EditText, with a left label that can act as a button and three
 * right-side widgets: a text button, a KaihuPVCodeView and a SendAuthCodeView. The children come
 * from the XML this view is inflated from and are looked up in onFinishInflate, which also hides
 * every right-side widget. Callers then chain setters that return this to set hint, input type,
 * length limit, sizes and actions. Click actions on the label and the auth-code view both go
 * through bindAction, which forwards taps to an ActionListener.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.kaihu.common.DensityUtil;
import com.elveza.kaihu.R;

public class MyEditTextView extends RelativeLayout {

    private TextView leftImage;
    private EditText editText;
    private TextView rightImage;
    private KaihuPVCodeView pvCodeView;
    private SendAuthCodeView authCodeView;

    public MyEditTextView(Context context) {
        this(context, null);
    }

    public MyEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No children are created here; every setter depends on fields filled in onFinishInflate, so a
     * view built only from code keeps those fields null.
     */
    public MyEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These ids must exist among the inflated children, since hideRightViews dereferences
        // three of them right away.
        leftImage = (TextView) findViewById(R.id.myedittext_left_img);
        editText = (EditText) findViewById(R.id.myedittext_edittext);
        rightImage = (TextView) findViewById(R.id.myedittext_right_img);
        pvCodeView = (KaihuPVCodeView) findViewById(R.id.myedittext_right_img1);
        authCodeView = (SendAuthCodeView) findViewById(R.id.myedittext_authcode_view);

        hideRightViews();
    }

    public KaihuPVCodeView getmRightImageView() {
        return pvCodeView;
    }

    public MyEditTextView hideRightViews() {
        rightImage.setVisibility(View.GONE);
        authCodeView.setVisibility(View.GONE);
        pvCodeView.setVisibility(View.GONE);

        return this;
    }

    public MyEditTextView setHint(String hint) {
        editText.setHint(hint);

        return this;
    }

    public MyEditTextView setText(String text) {
        editText.setText(text);

        return this;
    }

    public MyEditTextView setEditGravity(int gravity) {
        editText.setGravity(gravity);

        return this;
    }

    public MyEditTextView setLabelGravity(int gravity) {
        leftImage.setGravity(gravity);

        return this;
    }

    /**
     * Casts to RelativeLayout.LayoutParams, which is what LayoutParams means inside this class;
     * the change shows on the next layout pass.
     */
    public MyEditTextView setEditLeftMargin(int leftMargin) {
        ((LayoutParams) editText.getLayoutParams()).leftMargin = leftMargin;

        return this;
    }

    public void requestEditFocus() {
        editText.requestFocus();
    }

    public EditText getmEditText() {
        return editText;
    }

    /**
     * Replaces all existing input filters with one length limit; for example, 6 lets at most six
     * characters be typed or pasted.
     */
    public MyEditTextView setMaxLength(int maxLen) {
        editText.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(maxLen)
        });

        return this;
    }

    /**
     * TYPE_CLASS_PHONE brings up the phone keypad, which also offers characters such as * and #.
     */
    public MyEditTextView setNumericInput() {
        editText.setInputType(InputType.TYPE_CLASS_PHONE);

        return this;
    }

    public MyEditTextView setTextInput() {
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        return this;
    }


    /**
     * true selects a number-class password field and false a text-class password field; both
     * variations mask the text, and only the keyboard differs.
     */
    public MyEditTextView setPasswordVisible(boolean visible) {
        if (visible) {
            editText.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
        } else {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }

        return this;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Sizes are taken in sp through COMPLEX_UNIT_SP, unlike the pixel margins set elsewhere.
     */
    public MyEditTextView setLeftTextSize(int sizeSP) {
        leftImage.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSP);
        return this;
    }

    public MyEditTextView setEditTextSize(int sizeSP) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSP);
        return this;
    }

    public MyEditTextView setLeftButtonMargin(int pxLeftMargin) {
        ((LayoutParams)leftImage.getLayoutParams()).leftMargin = pxLeftMargin;

        return this;
    }

    public MyEditTextView setLeftAction(int backgroundId, String actionText, ActionListener listener) {
        bindAction(backgroundId, actionText, listener, leftImage);

        return this;
    }

    /**
     * widthDp is converted to pixels for the current screen density, and the text is aligned left.
     */
    public MyEditTextView setLeftText(Context context, int widthDp, String leftText) {
        leftImage.setText(leftText);
        leftImage.setWidth(DensityUtil.dpToPx(context, widthDp));
        leftImage.setGravity(Gravity.LEFT);

        return this;
    }


    /**
     * Showing the auth-code view hides the text button and the KaihuPVCodeView, so only it is
     * visible on the right.
     */
    public MyEditTextView setAuthCodeAction(int backgroundId, String actionText, ActionListener listener) {
        authCodeView.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.GONE);
        pvCodeView.setVisibility(View.GONE);

        bindAction(backgroundId, actionText, listener, authCodeView);

        return this;
    }

    /**
     * Width and height are written into the existing params; padding arguments arrive as left,
     * right, top, bottom and are reordered into setPadding's left, top, right, bottom.
     */
    public MyEditTextView setAuthCodeSize(int width, int height, int pl, int pr, int pt, int pb) {
        LayoutParams params = (LayoutParams) authCodeView.getLayoutParams();
        params.width = width;
        params.height = height;
        authCodeView.setPadding(pl, pt, pr, pb);

        return this;
    }

    public MyEditTextView setAuthCodeEnabled(boolean enabled) {
        authCodeView.setEnabled(enabled);

        return this;
    }

    public SendAuthCodeView getSendAuthCodeView() {
        return authCodeView;
    }

    /**
     * A null actionView leaves everything unchanged. A backgroundId of -1 keeps the current
     * background, and an empty or null text keeps the current label. A null listener still
     * installs a click handler that does nothing. SendAuthCodeView is accepted here because it is
     * a TextView.
     */
    private void bindAction(int backgroundId, String actionText, final ActionListener listener, TextView actionView) {
        if (actionView != null) {
            if (backgroundId != -1) {
                actionView.setBackgroundResource(backgroundId);
            }

            if (!TextUtils.isEmpty(actionText)) {
                actionView.setText(actionText);
            }

            actionView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAction();
                    }
                }
            });
        }
    }

    public interface ActionListener {
        void onAction();
    }


}
