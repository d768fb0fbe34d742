/*
 * Wraps an inflated search layout (back icon, SearchView, cancel text) in a horizontal bar and
 * routes user actions to one SearchActionListener. The constructor inflates the layout, looks up
 * the child views and then wires their listeners, so every public method can assume those views
 * exist. Submitting the keyboard's search action sends non-blank text to onSearch, and every edit
 * goes to onTextChanged. showSearchBarWithAnimation makes the bar visible, either at once or
 * through a circular reveal that waits for the first layout pass, and raises the soft keyboard in
 * both cases.
 */
package com.elveza.live.ui;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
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

/**
 * Class: Base of the search bar
 */
public class SearchBar extends LinearLayout {

  /**
   * Converted from 16dp to pixels once, when the class loads; it insets the circular reveal's
   * center from the container's bottom corner.
   */
  private static final int padding = DensityUtil.dp2px(16.0F);

  /**
   * String resource for the input hint; it is read in setupSearchView, so it must be assigned
   * before the views are bound.
   */
  private int hintRes;

  private View searchBarContainer;
  private View backView;
  private TextView cancelText;
  private SearchView searchView;
  /**
   * The SearchView's inner text field; null until setupSearchView finds it, and setText and
   * setHintText check for that.
   */
  private SearchView.SearchAutoComplete searchInput;


  /**
   * Must be set before the user can tap or type, because every callback below calls it without a
   * null check.
   */
  private SearchActionListener listener;

  /**
   * Set listener for onButtonClick
   *
   * @param listener listener to set
   */
  public void setOnButtonClickListener(SearchActionListener listener) {
    this.listener = listener;
  }

  /**
   * Constructor
   *
   * @param context context
   * @param hintRes this is the hint text for the search input box
   */
  public SearchBar(Context context, @StringRes int hintRes) {
    super(context);
    // Assigned before inflateLayout and bindViews because setupSearchView, reached through
    // bindViews, reads it for the hint.
    this.hintRes = hintRes;
    // Inflation must come first; bindViews looks up children that only exist once the layout is
    // attached to this view.
    inflateLayout();
    bindViews();
  }

  /**
   * Hide the cancel button for the user
   */
  public void hideCancelButton() {
    cancelText.setVisibility(GONE);
  }

  private void inflateLayout() {
    // Attaches the inflated children directly to this LinearLayout, so findViewById on this view
    // reaches them.
    LayoutInflater.from(getContext()).inflate(R.layout.partial_base_search, this, true);
  }

  private void bindViews() {
    this.backView = findViewById(R.id.image_back);
    this.searchBarContainer = findViewById(R.id.search_bar);
    this.searchView = (SearchView) findViewById(R.id.search_view);
    this.cancelText = (TextView) findViewById(R.id.cancel_action);
    // Runs last because it attaches listeners to backView and cancelText, which are only assigned
    // just above.
    setupSearchView();
  }

  /**
   * Clear the text to empty String
   */
  public void clearText() {
    // Also triggers the text watcher, so the listener receives onTextChanged with an empty string.
    searchInput.setText("");
  }

  public void setText(String text) {
    // Null or empty text is ignored, so this cannot clear the field; clearText does that.
    if (searchInput != null && !TextUtils.isEmpty(text)) {
      searchInput.setText(text);
      // Moves the cursor to the end, e.g. "abc" leaves it at index 3, so further typing appends.
      searchInput.setSelection(text.length());
    }
  }

  public void showBackButton() {
    backView.setVisibility(VISIBLE);
  }

  public void hideBackButton() {
    backView.setVisibility(GONE);
  }

  public void setCancelTextView(@StringRes int textRes) {
    cancelText.setText(textRes);
  }

  /**
   * Setup the search view in this class
   */
  protected void setupSearchView() {
    backView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onBackClick();
        // The back icon hides itself after notifying the listener; showBackButton must be called
        // to bring it back.
        backView.setVisibility(GONE);
      }
    });
    cancelText.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onCancelClick();
      }
    });
    if (searchView != null) {
      // adjust search_mag_icon width
      ImageView imageView = (ImageView) searchView.findViewById(R.id.search_mag_icon);
      LayoutParams imageViewLayoutParams = ((LayoutParams) imageView.getLayoutParams());
      // The magnifier icon is narrowed to 20dp, converted to pixels.
      imageViewLayoutParams.width = DensityUtil.dp2px(20.0F);
      imageView.setLayoutParams(imageViewLayoutParams);
      // search input setting
      searchView.setIconifiedByDefault(false);
      View plate = searchView.findViewById(R.id.search_plate);
      LayoutParams plateLayoutParams = ((LayoutParams) plate.getLayoutParams());
      plateLayoutParams.topMargin = 2;
      plate.setLayoutParams(plateLayoutParams);
      // Clears the plate's default background so the container's own background shows through.
      plate.setBackgroundColor(0);// transparent

      searchInput = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
      searchInput.setTextColor(ContextCompat.getColor(this.getContext(), R.color.search_text));
      // The dimension is already in pixels, so the unit is set to PX to stop it being scaled a
      // second time.
      searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.live_status_size));
      searchInput.setHintTextColor(ContextCompat.getColor(this.getContext(), R.color.search_hit_text));
      searchInput.setHint(getContext().getString(hintRes));
      searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
          // Fires for the keyboard's search action or for an Enter key event from a hardware
          // keyboard.
          if (actionId == EditorInfo.IME_ACTION_SEARCH
              || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Whitespace-only input shows a toast and never reaches onSearch.
            if (searchInput.getText() == null || searchInput.getText().toString().trim().isEmpty()) {
              ToastUtil.showToast(R.string.search_null_input);
            } else {
              ((InputMethodManager) SearchBar.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                  .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
              // The untrimmed text is passed on, e.g. "  cat " arrives with its spaces; the
              // keyboard is hidden first.
              listener.onSearch(searchInput.getText().toString());
            }
            // Returning true consumes the action, so the editor applies no default behavior of its
            // own.
            return true;
          } else {
            return false;
          }
        }
      });
      // Report every text change to the listener
      searchInput.addTextChangedListener(new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
          // Called after every change, including changes made by setText and clearText.
          listener.onTextChanged(editable.toString());
        }
      });

    }
  }

  /**
   * Reveal the search bar with a circular reveal effect
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void revealSearchBar(boolean isRtl) {
    int cx;
    if (isRtl) {
      // Right-to-left reveals start near the left edge and others near the right; e.g. with right
      // = 1080 and padding = 48, cx = 1032.
      cx = searchBarContainer.getLeft() + padding;
    } else {
      cx = searchBarContainer.getRight() - padding;
    }
    int cy = searchBarContainer.getBottom() - padding;
    // The diagonal of the container, so the circle grown from a point inside it covers the whole
    // container.
    float finalRadius = (float) Math.hypot(searchBarContainer.getWidth(), searchBarContainer.getHeight());
    startCircularReveal(cx, cy, finalRadius);
  }

  /**
   * Start the reveal animation of the search bar
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void startCircularReveal(int cx, int cy, float finalRadius) {
    Animator circularReveal = ViewAnimationUtils.createCircularReveal(searchBarContainer,
        cx, cy,
        0,
        finalRadius);
    circularReveal.setInterpolator(new AccelerateDecelerateInterpolator());
    circularReveal.setDuration(300);
    // Made visible just before the animation starts; the reveal begins at radius 0, so nothing
    // appears before it grows.
    searchBarContainer.setVisibility(VISIBLE);
    circularReveal.start();
    // The keyboard is requested as the animation starts, not when it ends.
    KeyboardUtil.showSoftInput(searchInput);
  }

  /**
   * Use this method to show the search bar
   *
   * @param animate animate the search or not
   */
  public void showSearchBar(boolean animate) {
    showSearchBarWithAnimation(animate, false);
  }

  /**
   * Show the search bar with animation flow from right(rtl if true).
   *
   * @param animate if animated
   * @param isRtl   if is from rtl
   */
  public void showSearchBarWithAnimation(boolean animate, final boolean isRtl) {
    // Hidden first so the container holds its layout space but draws nothing until it is revealed
    // or shown.
    searchBarContainer.setVisibility(INVISIBLE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && animate) {
      // The reveal needs the container's measured position and size, so it waits for the next
      // global layout pass.
      ViewTreeObserver viewTreeObserver = searchBarContainer.getViewTreeObserver();
      if (viewTreeObserver.isAlive()) {
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @TargetApi(Build.VERSION_CODES.LOLLIPOP)
          @Override
          public void onGlobalLayout() {
            // Runs on the first layout pass only; the listener then removes itself so later
            // layouts do not replay the reveal.
            revealSearchBar(isRtl);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
              searchBarContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
              searchBarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
          }
        });
      }
    } else {
      // Below Lollipop, or when animation is off, the bar appears at once with no reveal.
      searchBarContainer.setVisibility(VISIBLE);
      KeyboardUtil.showSoftInput(searchInput);
    }
  }

  /**
   * Set max text count
   *
   * @param maxTextCount this value will be assigned
   */
  public void setMaxTextCount(int maxTextCount) {
    // Replaces every filter already set on the input with a single length limit.
    searchInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTextCount)});
  }

  public void setHintText(String hintText) {
    if (searchInput != null) {
      // Overrides the hint that the constructor set from hintRes.
      searchInput.setHint(hintText);
    }
  }

  /**
   * Listener for search button and cancel button
   */
  public interface SearchActionListener {
    /**
     * Backward listener
     */
    void onBackClick();

    /**
     * Search Listener
     *
     * @param des what you want to search
     */
    void onSearch(String des);

    /**
     * Cancel listener
     */
    void onCancelClick();

    /**
     * Text change listener
     *
     * @param des the current input text
     */
    void onTextChanged(String des);
  }

  /**
   * Exposes the SearchView typed only as a View.
   */
  public View getSearchView() {
    return searchView;
  }
}
