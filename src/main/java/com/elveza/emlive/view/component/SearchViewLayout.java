/*
 * Builds a search bar from an inflated layout holding a SearchView and a cancel label. It restyles
 * the SearchView's inner icon, plate and text field, and forwards cancel clicks, search
 * submissions and every text change to one OnButtonClickListener. Only the constructor taking a
 * hint resource inflates and binds the views; the one-argument constructor leaves them null. show
 * hides the bar and waits for the next global layout so the bar has a size. It then reveals the
 * bar with a circular animation on API 21 and up (or just makes it visible below that) and opens
 * the soft keyboard on the text field.
 */
package com.elveza.emlive.view.component;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.emlive.R;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;

/**
 * 一个搜索框布局
 */

public class SearchViewLayout extends LinearLayout {

    private SearchView searchView;
    private View searchBarLayout;

    private TextView cancelTextView;

    private @StringRes
    int mHintResId;

    /**
     * The cancel, search and text-change handlers call this without a null check, so it must be
     * set before the user can interact with the view.
     */
    private OnButtonClickListener mButtonClickListener;

    private SearchView.SearchAutoComplete theTextArea;

    public SearchViewLayout(Context context) {
        super(context);
    }

    public SearchViewLayout(Context context,@StringRes int hintResId) {
        super(context);
        // The hint resource must be stored before findView, because setSearchView reads it to set
        // the text field's hint.
        mHintResId = hintResId;
        initView();
        findView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.partial_base_search, this, true);
    }

    private void findView() {

        searchBarLayout = findViewById(R.id.search_bar);
        searchView = (SearchView) findViewById(R.id.search_view);
        cancelTextView = (TextView) findViewById(R.id.cancel_action);
        setSearchView();

    }

    public void setCancelTextView(int strRes) {
        cancelTextView.setText(strRes);
    }

    protected void setSearchView() {

        cancelTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mButtonClickListener.onCancelClick();
            }
        });

        //调整icon并去掉背景色
        if (searchView != null) {
            //调整icon看上去和标题中心
            ImageView icon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
            // Fixes the magnifier icon at 20dp wide; the next call keeps the field expanded
            // instead of collapsing it to an icon.
            icon.setLayoutParams(new LayoutParams(DensityUtil.dpToPx(20), LayoutParams.WRAP_CONTENT));
            searchView.setIconifiedByDefault(false);
            searchView.findViewById(R.id.search_plate).setBackgroundColor(Color.TRANSPARENT);

            // The inner auto-complete text field is kept in a field because the editor-action and
            // text-change handlers read it later.
            theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            theTextArea.setTextColor(ContextCompat.getColor(getContext(), R.color.search_text));
            theTextArea.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.live_status_size));
            theTextArea.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hit_text));
            theTextArea.setHint(getContext().getString(mHintResId));
            //力求看上去文字位置靠中
            theTextArea.setGravity(Gravity.BOTTOM);
            theTextArea.setPadding(2, 2, 3, 0);

            //搜索框监听器
            theTextArea.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    boolean handled = false;
                    // Reacts to the keyboard's search action or an Enter key event; any other
                    // action returns false, so default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                        // Whitespace-only input counts as empty and shows a toast instead. Valid
                        // input closes the keyboard and is passed on untrimmed.
                        if (theTextArea.getText() != null && !theTextArea.getText().toString().trim().isEmpty()) {
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            mButtonClickListener.onSearchClick(String.valueOf(theTextArea.getText().toString()));
                        } else {
                            ToastUtil.showToast(R.string.search_null_input);
                        }
                        // Both branches consume the event, so the input method does not act on it
                        // further.
                        handled = true;
                    }
                    return handled;
                }
            });

            theTextArea.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Fires on every edit, including clearing the field, so the listener also
                    // receives empty strings.
                    mButtonClickListener.onSearchTextChannged(editable.toString());
                }
            });
        }
    }

    @TargetApi(21)
    private void circularRevealActivity() {

        if (Build.VERSION.SDK_INT >= 21) {

            // The reveal centre is 12dp in from the bar's right and bottom edges, as reported by
            // getRight and getBottom.
            int cx = searchBarLayout.getRight() - DensityUtil.dpToPx(12);
            int cy = searchBarLayout.getBottom() - DensityUtil.dpToPx(12);

            // The end radius is the bar's diagonal; for example, a 300 by 40 px bar gives about
            // 302.7 px.
            float finalRadius = (float) Math.hypot(
                    searchBarLayout.getWidth(),
                    searchBarLayout.getHeight());

            Animator circularReveal = ViewAnimationUtils.createCircularReveal(searchBarLayout, cx, cy, 0, finalRadius);

            circularReveal.setInterpolator(new AccelerateDecelerateInterpolator());
            circularReveal.setDuration(300);
            // make the view visible and start the animation
            searchBarLayout.setVisibility(View.VISIBLE);
            circularReveal.start();

            KeyboardUtil.showSoftInput(theTextArea);

        } else {
            searchBarLayout.setVisibility(VISIBLE);
            KeyboardUtil.showSoftInput(theTextArea);
        }
    }

    /**
     * 处理一些显示逻辑
     */
    public void show() {

        // INVISIBLE rather than GONE keeps the bar in layout, so it still gets a width and height
        // for the reveal radius.
        searchBarLayout.setVisibility(INVISIBLE);

        ViewTreeObserver viewTreeObserver = searchBarLayout.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs after layout, when the bar's size is known. The listener then removes
                    // itself, so the reveal and keyboard opening happen once per show call. Before
                    // API 16 the removal method has the older name.
                    circularRevealActivity();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        searchBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        searchBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mButtonClickListener = listener;
    }

    public interface OnButtonClickListener {
        void onSearchClick(String query);

        void onSearchTextChannged(String s);

        void onCancelClick();
    }
}
