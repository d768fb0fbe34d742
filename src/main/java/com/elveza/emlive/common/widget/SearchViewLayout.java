/*
 * A search bar with a hint, a text field and a cancel button, inflated into this LinearLayout. The
 * hint constructor inflates the layout, finds the views and restyles the SearchView's inner icon,
 * plate and text field. It also wires the editor action and text changes to an
 * OnButtonClickListener. show reveals the bar and opens the keyboard, using a circular animation
 * on Lollipop and later once layout has sized the bar. The hideKeyBoard methods close the keyboard
 * after a delay.
 */
package com.elveza.emlive.common.widget;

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

public class SearchViewLayout extends LinearLayout {

    @StringRes
    private int mHintResId;

    /**
     * Called without null checks on cancel, on search and on every text change, so it must be set
     * before the user interacts.
     */
    private OnButtonClickListener mButtonClickListener;

    /**
     * The SearchView's inner text field. It is assigned only when the SearchView is found, and it
     * is used by clearText, the keyboard methods and the listeners.
     */
    private SearchView.SearchAutoComplete theTextArea;
    private View searchBarLayout;
    private SearchView searchView;
    private TextView cancelTextView;

    /**
     * Loads no layout, so the view fields stay null; the methods that use those fields need the
     * hint constructor.
     */
    public SearchViewLayout(Context context) {
        super(context);
    }

    public SearchViewLayout(Context context, @StringRes int hintResId) {
        super(context);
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

    /**
     * Setting empty text fires the text watcher, so the listener receives an empty string.
     */
    public void clearText() {
        theTextArea.setText("");
    }

    public void setCancelTextView(int cancel) {
        cancelTextView.setText(cancel);
    }

    protected void setSearchView() {
        cancelTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mButtonClickListener.onCancelClick();
            }
        });
        if (searchView != null) {
            // 取得搜索图标对象
            ImageView searchImage = (ImageView) searchView.findViewById(R.id.search_mag_icon);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchImage.getLayoutParams();
            layoutParams.width = DensityUtil.dpToPx(20);
            searchImage.setLayoutParams(layoutParams);
            // Keeps the field expanded instead of collapsing it to an icon.
            searchView.setIconifiedByDefault(false);
            View searchPlate = searchView.findViewById(R.id.search_plate);
            LinearLayout.LayoutParams searchPlateLayoutParams = (LinearLayout.LayoutParams) searchPlate.getLayoutParams();
            // 2px top margin; the plate's own background is replaced with a transparent one.
            searchPlateLayoutParams.topMargin = 2;
            searchPlate.setLayoutParams(searchPlateLayoutParams);
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
            theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            theTextArea.setTextColor(ContextCompat.getColor(getContext(), R.color.search_text));
            // getDimensionPixelSize returns pixels, so the unit is set to COMPLEX_UNIT_PX to keep
            // the size from being scaled twice.
            theTextArea.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.live_status_size));
            theTextArea.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hit_text));
            theTextArea.setHint(getContext().getString(mHintResId));
            theTextArea.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    // Handles both the keyboard's search action and a hardware Enter key.
                    // Returning true consumes either, and other actions pass through.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        // Whitespace-only input shows a toast instead of searching. Valid input is
                        // passed on untrimmed, after the keyboard is hidden.
                        if (theTextArea.getText() != null && !theTextArea.getText().toString().trim().isEmpty()) {
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            mButtonClickListener.onSearchClick(theTextArea.getText().toString());
                        } else {
                            ToastUtil.showToast(R.string.search_null_input);
                        }
                        return true;
                    }
                    return false;
                }
            });

            theTextArea.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    mButtonClickListener.onSearchTextChannged(editable.toString());
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void circularRevealActivity() {
        // The reveal centre lies 12dp in from the bar's right and bottom edges. The end radius is
        // the bar's diagonal, e.g. 300 by 40 gives about 302.7.
        int cX = searchBarLayout.getRight() - DensityUtil.dpToPx(12);
        int cY = searchBarLayout.getBottom() - DensityUtil.dpToPx(12);

        float radiusStart = 0;
        float radiusEnd = (float) Math.hypot(searchBarLayout.getWidth(), searchBarLayout.getHeight());

        Animator circularReveal = ViewAnimationUtils.createCircularReveal(searchBarLayout, cX, cY, radiusStart, radiusEnd);
        circularReveal.setInterpolator(new AccelerateDecelerateInterpolator());
        circularReveal.setDuration(300);

        // Visibility must be set before start so the animation has something to reveal. The
        // keyboard opens at the same time, without waiting for the 300ms animation.
        searchBarLayout.setVisibility(VISIBLE);
        circularReveal.start();
        KeyboardUtil.show(theTextArea);
    }

    public void show(boolean needAnimation) {

        // INVISIBLE rather than GONE keeps the bar in layout, so it has a size when the reveal
        // runs.
        searchBarLayout.setVisibility(INVISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && needAnimation) {
            ViewTreeObserver viewTreeObserver = searchBarLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // The reveal needs the bar's measured size, so it waits for the next global
                // layout. It runs once, then removes the listener so later layouts don't repeat
                // it.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            searchBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            searchBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        } else {
            searchBarLayout.setVisibility(VISIBLE);
            KeyboardUtil.show(theTextArea);
        }
    }

    public boolean isShowKeyBoard(){
        if(theTextArea!=null){
            // Asks the input method whether the text field is its active target; with no field it
            // reports true.
            return ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).isActive(theTextArea);
        }
        return true;
    }

    public void hideKeyBoard() {
        // Default delay of 200ms before hiding.
        hideKeyBoard(200);
    }

    public void hideKeyBoard(long delayMillis) {
        KeyboardUtil.hide(theTextArea, delayMillis);
    }

    public void setOnButtonClickListener(OnButtonClickListener clickListener) {
        mButtonClickListener = clickListener;
    }

    public View getSearchView() {
        return searchView;
    }

    public interface OnButtonClickListener {
        void onCancelClick();

        void onSearchTextChannged(String editable);

        void onSearchClick(String input);
    }
}
