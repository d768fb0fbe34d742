/*
 * A custom ViewGroup that draws a title bar with a left button, a second left button, a centered
 * title area holding a title and an optional subtitle or a custom view, a row of right-side action
 * views, and a divider along the bottom. The public setters change these child views directly.
 * Each Action is turned into an image or text view by createActionView and tagged with that
 * Action, so the bar's own onClick can pass the click to onActionClick. onMeasure and onLayout
 * place the children by hand against screenWidth, not the bar's own width, and statusBarOffset,
 * set through setImmersive, moves the content below the status bar.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

public class TitleBar extends ViewGroup implements View.OnClickListener {

    private boolean          immersive;
    private View             dividerView;
    private TextView         leftView;
    private TextView         subLeftView;
    private TextView         titleView;
    private TextView         subTitleView;
    private LinearLayout     centerContainer;
    private LinearLayout     actionContainer;
    /**
     * Horizontal padding of each action view; for URI images it is also subtracted twice from the
     * container height to size the square.
     */
    private int              actionPadding;
    private int              horizontalPadding;
    /**
     * Holds a color resource id, not a color value; zero means text actions keep their default
     * text color.
     */
    private int              actionTextColor;
    /**
     * Extra top space in pixels, added to the measured height and to the top of every child except
     * the divider, which stays at the bottom edge.
     */
    private int              statusBarOffset;
    /**
     * Height used whenever the parent's height spec is not EXACTLY; 48dp unless setHeight changes
     * it.
     */
    private int              barHeight;
    /**
     * The view that setCustomTitle put into the center container, kept so it can be removed when
     * replaced or cleared.
     */
    private View             customView;
    /**
     * Built on the first setLeftImageLayers call and reused after that.
     */
    private LayerDrawable    layerDrawable;
    /**
     * Horizontal extent that measuring and layout work against instead of the bar's own width;
     * starts as the display width.
     */
    private int              screenWidth;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Takes effect at the next measure and layout pass; this setter does not request one.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * The dp sizes must be set before initViews, because initViews reads horizontalPadding for the
     * left views and the action container.
     */
    private void init(Context context) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (immersive) {
            statusBarOffset = getStatusBarHeight();
        }
        // dpToPx rounds to the nearest pixel, so at density 2.0, 8dp is 16 px and 48dp is 96 px.
        actionPadding = dpToPx(8);
        horizontalPadding = dpToPx(8);
        barHeight = dpToPx(48);

        initViews(context);
    }

    private void initViews(Context context) {
        leftView = new TextView(context);
        subLeftView = new TextView(context);
        centerContainer = new LinearLayout(context);
        actionContainer = new LinearLayout(context);
        dividerView = new View(context);


        // WRAP_CONTENT by MATCH_PARENT params shared by the two left views and the action
        // container; the center container gets default params and the divider its own params with
        // a height of 1 px.
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);

        leftView.setTextSize(15);
        leftView.setSingleLine();
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setClickable(true);
        // Resolves the theme's borderless selectable background and uses its resource id, so
        // presses on the left view show the theme's touch feedback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue value = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, value, true);
            leftView.setBackgroundResource(value.resourceId);
        }
        // The left view gets double horizontal padding on both sides, 16dp each with the default
        // 8dp.
        leftView.setPadding(horizontalPadding * 2, 0, horizontalPadding * 2, 0);

        subLeftView.setTextSize(15);
        subLeftView.setSingleLine();
        subLeftView.setGravity(Gravity.CENTER_VERTICAL);
        // Only half padding on the left side (4dp) because this view sits directly after the left
        // view.
        subLeftView.setPadding(horizontalPadding / 2, 0, horizontalPadding, 0);

        titleView = new TextView(context);
        subTitleView = new TextView(context);
        // The title is added before the subtitle, so VERTICAL orientation stacks the subtitle
        // below it and HORIZONTAL puts it to the right.
        centerContainer.addView(titleView);
        centerContainer.addView(subTitleView);
        centerContainer.setGravity(Gravity.CENTER);

        titleView.setTextSize(16);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        subTitleView.setTextSize(12);
        subTitleView.setSingleLine();
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);

        actionContainer.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        actionContainer.setOrientation(LinearLayout.HORIZONTAL);

        // Child order is left, sub-left, center, actions, divider; where bounds overlap, later
        // children draw over earlier ones.
        addView(leftView, params);
        addView(subLeftView, params);
        addView(centerContainer);
        addView(actionContainer, params);
        addView(dividerView, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                1));
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;

        if (this.immersive) {
            statusBarOffset = getStatusBarHeight();
        } else {
            statusBarOffset = 0;
        }
    }

    /**
     * Stores the height for later measure passes that lack an EXACTLY spec, and sets the measured
     * height right away while keeping the last measured width.
     */
    public void setHeight(int height) {
        barHeight = height;
        setMeasuredDimension(getMeasuredWidth(), barHeight);
    }

    /**
     * The drawable goes in the start slot at its intrinsic size with a 2dp gap to the text; a
     * resId of 0 clears it.
     */
    public void setLeftImageResource(int resId) {
        leftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        leftView.setCompoundDrawablePadding(DensityUtil.dp2px(2.0f));
    }

    /**
     * @param bottom bottomImage resourceId
     * @param top topImage resourceId
     * @param alpha topImage alphaValue 0~255
     */
    public void setLeftImageLayers(@DrawableRes int bottom, @DrawableRes int top,
                                   @IntRange(from = 0, to = 255) int alpha) {
        // The bitmaps are decoded only while no layer drawable exists, so on later calls the
        // bottom and top ids are not read and only the alpha changes.
        if (layerDrawable == null) {
            BitmapDrawable bitmapDrawable1 = new BitmapDrawable(getResources(),
                    BitmapFactory.decodeResource(getResources(), bottom));
            BitmapDrawable bitmapDrawable2 = new BitmapDrawable(getResources(),
                    BitmapFactory.decodeResource(getResources(), top));
            layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable1, bitmapDrawable2});
        }
        leftView.setCompoundDrawablesWithIntrinsicBounds(layerDrawable, null, null, null);
        // Layer 1 is the top bitmap: alpha 0 shows only the bottom image, and 255 draws the top
        // image fully over it.
        layerDrawable.getDrawable(1).setAlpha(alpha);
        leftView.setCompoundDrawablePadding(DensityUtil.dp2px(2.0f));
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }


    /**
     * 以下是左侧设置
     */
    public void setLeftText(CharSequence text) {
        leftView.setText(text);
    }

    public void setLeftText(int resourceId) {
        leftView.setText(resourceId);
    }

    public void setLeftTextSize(float size) {
        leftView.setTextSize(size);
    }

    public void setLeftTextColor(int color) {
        leftView.setTextColor(color);
    }

    public void setLeftVisible(int visibility) {
        leftView.setVisibility(visibility);
    }

    /**
     * 以下是左侧第二个按钮设置
     */
    public void setSubLeftImageResource(int resId) {
        // Unlike setLeftImageResource, this sets no gap between the drawable and the text.
        subLeftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setSubLeftClickListener(OnClickListener listener) {
        subLeftView.setOnClickListener(listener);
    }

    public void setSubLeftText(CharSequence text) {
        subLeftView.setText(text);
    }

    public void setSubLeftText(int resourceId) {
        subLeftView.setText(resourceId);
    }

    public void setSubLeftTextSize(float size) {
        subLeftView.setTextSize(size);
    }

    public void setSubLeftTextColor(int color) {
        subLeftView.setTextColor(color);
    }

    public void setSubLeftVisible(int visibility) {
        subLeftView.setVisibility(visibility);
    }


    /*设置标题栏title是否为两行*/
    public void setTitle(CharSequence title) {
        // A null title leaves the bar unchanged.
        if (title != null) {
            int indexOfLine = title.toString().indexOf("\n");
            int indexOfSpace = title.toString().indexOf("\t");
            // Only the first separator counts, and only if it is not the first character. For
            // example, "Live\nRoom 5" shows "Live" above "Room 5", and "Live\tRoom 5" shows "Live"
            // followed by "  Room 5" beside it. A newline takes precedence over a tab.
            if (indexOfLine > 0) {
                setTitleLines(title.subSequence(0, indexOfLine),
                        title.subSequence(indexOfLine + 1, title.length()),
                        LinearLayout.VERTICAL);
            } else if (indexOfSpace > 0) {
                String spaceStr = "  ";
                setTitleLines(title.subSequence(0, indexOfSpace),
                        spaceStr + title.subSequence(indexOfSpace + 1, title.length()),
                        LinearLayout.HORIZONTAL);
            } else {
                // A plain title hides the subtitle but keeps whatever orientation an earlier split
                // title set.
                titleView.setText(title);
                subTitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The orientation decides how the two parts sit: VERTICAL stacks them, HORIZONTAL places the
     * second to the right of the first.
     */
    private void setTitleLines(CharSequence title1st, CharSequence title2nd, int orientation) {
        centerContainer.setOrientation(orientation);
        titleView.setText(title1st);
        subTitleView.setText(title2nd);
        subTitleView.setVisibility(View.VISIBLE);
    }

    public void setCenterTitle(CharSequence title) {
        // Null or empty titles are ignored. Otherwise the container turns vertical so a subtitle
        // from setSubTitle appears beneath, and the text is shown as is, without the newline or
        // tab splitting that setTitle does.
        if (!TextUtils.isEmpty(title)) {
            centerContainer.setOrientation(LinearLayout.VERTICAL);
            titleView.setText(title);
        }
    }

    public void setSubTitle(CharSequence subTitle) {
        // Null or empty text hides the subtitle view; any other text shows it.
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(View.VISIBLE);
        } else {
            subTitleView.setVisibility(View.GONE);
        }
    }


    public void setCenterClickListener(OnClickListener listener) {
        centerContainer.setOnClickListener(listener);
    }

    /**
     * Resolves the string and then applies the same newline and tab splitting as
     * setTitle(CharSequence).
     */
    public void setTitle(int resourceId) {
        setTitle(getResources().getString(resourceId));
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleTypeFace(Typeface typeFace) {
        titleView.setTypeface(typeFace);
    }

    public void setTitleSize(float size) {
        titleView.setTextSize(size);
    }

    public void setTitleBackground(int resId) {
        titleView.setBackgroundResource(resId);
    }

    public void setSubTitleColor(int color) {
        subTitleView.setTextColor(color);
    }

    public void setSubTitleSize(float size) {
        subTitleView.setTextSize(size);
    }

    /**
     * A non-null view replaces any earlier custom view, fills the center container and hides the
     * title text. Null removes the current custom view and shows the title text again, without
     * changing the subtitle.
     */
    public void setCustomTitle(View customTitle) {
        if (customTitle == null) {
            titleView.setVisibility(VISIBLE);
            if (customView != null) {
                centerContainer.removeView(customView);
            }
        } else {
            if (customView != null) {
                centerContainer.removeView(customView);
            }
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            customView = customTitle;
            centerContainer.addView(customTitle, params);
            titleView.setVisibility(GONE);
        }
    }

    public void setDivider(Drawable dividerDrawable) {
        dividerView.setBackgroundDrawable(dividerDrawable);
    }

    public void setDividerColor(int dividerColor) {
        dividerView.setBackgroundColor(dividerColor);
    }

    public void setDividerHeight(int dividerHeight) {
        // Edits the divider's existing layout params in place, so the next measure pass picks up
        // the new height.
        LayoutParams params = (LayoutParams) dividerView.getLayoutParams();
        params.height = dividerHeight;
    }

    /**
     * Applies only to text actions created after this call; existing action views keep their
     * color, which applyActionTextColor also updates.
     */
    public void setActionTextColor(@ColorRes int actionTextColor) {
        this.actionTextColor = actionTextColor;
    }

    /**
     * Resolves the resource id against the context and applies it to every TextView child of the
     * action container; image actions are skipped.
     */
    public void applyActionTextColor(@ColorRes int actionTextColor) {
        this.actionTextColor = actionTextColor;
        if (actionContainer != null) {
            for (int i = 0; i < actionContainer.getChildCount(); i++) {
                if (actionContainer.getChildAt(i) instanceof TextView) {
                    ((TextView) actionContainer.getChildAt(i)).setTextColor(
                            ContextCompat.getColor(getContext(), this.actionTextColor));
                }
            }
        }
    }

    /**
     * One color resource for every text of the bar: left texts, title, subtitle and text actions.
     */
    public void setAllTextColor(@ColorRes int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        setLeftTextColor(color);
        setSubLeftTextColor(color);
        setTitleColor(color);
        setSubTitleColor(color);
        // The action color is passed as the resource id because applyActionTextColor resolves it
        // itself; the other views get the already resolved color.
        applyActionTextColor(colorRes);
    }

    /**
     * Takes a color value, not a resource id. Each ImageView action's drawable is wrapped and
     * mutated so the filter does not reach other users of the same drawable state, then SRC_IN
     * keeps the icon's shape but fills it with the color. Text actions are skipped.
     */
    public void tintActionIcons(int actionIconPressedColor) {
        if (actionContainer != null) {
            for (int i = 0; i < actionContainer.getChildCount(); i++) {
                if (actionContainer.getChildAt(i) instanceof ImageView) {
                    Drawable drawable = ((ImageView) actionContainer.getChildAt(i)).getDrawable();
                    drawable = DrawableCompat.wrap(drawable).mutate();
                    drawable.setColorFilter(actionIconPressedColor, PorterDuff.Mode.SRC_IN);
                    ((ImageView) actionContainer.getChildAt(i)).setImageDrawable(drawable);
                    actionContainer.getChildAt(i).invalidate();
                }
            }
        }
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Every action view uses this bar as its click listener, and the click is passed to the
        // Action stored in the view's tag; views tagged with anything else are ignored.
        Object tag = v.getTag();
        if (tag instanceof Action) {
            ((Action)tag).onActionClick(v);
        }
    }

    public View addAction(Action action) {
        // Appends after the existing actions; the returned view can be looked up again with
        // findActionView.
        return addAction(action, actionContainer.getChildCount());
    }

    /**
     * Compares keys, not identity: true when some action view's Action has a non-null key equal to
     * the given action's key, false for a null action. Every child tag is cast to Action, so the
     * container is expected to hold only views from createActionView.
     */
    public boolean hasAction(Action action) {
        boolean rval = false;
        if (action != null) {
            int len = this.actionContainer.getChildCount();

            for (int chidlIndex = 0; chidlIndex < len; ++chidlIndex) {
                Action childAction = (Action) this.actionContainer.getChildAt(chidlIndex).getTag();
                if (childAction != null && childAction.getKey() != null) {
                    if (childAction.getKey().equals(action.getKey())) {
                        rval = true;
                        break;
                    }
                }
            }
        }

        return rval;
    }

    /**
     * index is a position among the action views, counted from the left, and is passed straight to
     * addView.
     */
    public View addAction(Action action, int index) {
        View actionView = createActionView(action);
        actionContainer.addView(actionView, index);
        return actionView;
    }

    public void clearActions() {
        actionContainer.removeAllViews();
    }

    /**
     * A view is removed when its tag equals the given action, or when its tag is a TextAction
     * whose key matches the given action's key.
     */
    public void removeAction(Action action) {
        if (action != null) {
            int childActionIndex = 0;

            for (int len = this.actionContainer.getChildCount(); childActionIndex < len; ++childActionIndex) {
                View childView = this.actionContainer.getChildAt(childActionIndex);
                if (childView != null) {
                    Object childAction = childView.getTag();
                    // 文字按钮也按 getKey() 匹配
                    if ((childAction instanceof Action && childAction.equals(action)) ||
                            (childAction instanceof TextAction && TextUtils.equals(action.getKey(), ((TextAction) childAction).getKey()))) {
                        this.actionContainer.removeView(childView);
                    }
                }
            }
        }
    }

    public int getActionCount() {
        return actionContainer.getChildCount();
    }

    /**
     * A null or empty label makes an image action as a SimpleDraweeView; any other label makes a
     * TextView. For image actions getIconRes is tried first, and getImageUri is loaded only when
     * the icon id is -1.
     */
    private View createActionView(Action action) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);

        View view;
        if (TextUtils.isEmpty(action.getLabel())) {
            view = new SimpleDraweeView(getContext());
            SimpleDraweeView imageView = (SimpleDraweeView) view;


            // -1 is the value IconAction(String) stores to mean there is no resource icon, which
            // sends the action to the URI branch.
            if (action.getIconRes() != -1) {
                imageView.setImageResource(action.getIconRes());
                imageView.setLayoutParams(params);
                imageView.setPadding(actionPadding, 0, actionPadding, 0);
            } else if (!TextUtils.isEmpty(action.getImageUri())) {
                // A URI image becomes a square that fits the container's measured height minus
                // padding. For example, 48dp gives 48 - 2*8 = 32dp. Before the container has been
                // measured, the bar height is used instead.
                int containerHeight = actionContainer.getMeasuredHeight() > 0
                        ? actionContainer.getMeasuredHeight() : barHeight;
                int height = containerHeight
                        - actionContainer.getPaddingTop()
                        - actionContainer.getPaddingBottom()
                        - actionPadding * 2;
                params = new LinearLayout.LayoutParams(height, height);
                // Centered vertically because the square is shorter than the container by the
                // action padding.
                params.gravity = Gravity.CENTER_VERTICAL;

                imageView.setLayoutParams(params);
                // CENTER_CROP fills the square and crops the longer side of the image.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageURI(Uri.parse(action.getImageUri()));
            }

        } else {
            view = new TextView(getContext());
            TextView textView = (TextView) view;

            textView.setGravity(Gravity.CENTER);
            textView.setText(action.getLabel());
            textView.setTextSize(15);
            textView.setLayoutParams(params);
            // actionTextColor is a resource id, and 0 means none was set, so the theme's text
            // color stays.
            if (actionTextColor != 0) {
                textView.setTextColor(ContextCompat.getColor(getContext(), actionTextColor));
            }
            view.setPadding(actionPadding, 0, actionPadding, 0);
        }

        // The tag links the view back to its Action for onClick, hasAction, removeAction and
        // findActionView.
        view.setTag(action);
        view.setClickable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue value = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, value, true);
            view.setBackgroundResource(value.resourceId);
        }

        view.setOnClickListener(this);
        return view;
    }

    public View findActionView(Action action) {
        // Searches the bar's view tree for a view whose tag equals the action, which finds the
        // view createActionView tagged with it, or returns null.
        return findViewWithTag(action);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an EXACTLY height spec, children get that spec and the bar is its size plus
        // statusBarOffset; with any other mode, children get an EXACTLY barHeight spec and the bar
        // is barHeight plus the offset.
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int measureHeight = size + statusBarOffset;
        int measureHeightSpec = heightMeasureSpec;
        if (mode != MeasureSpec.EXACTLY) {
            measureHeight = barHeight + statusBarOffset;
            measureHeightSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        }

        measureChild(leftView, widthMeasureSpec, measureHeightSpec);
        measureChild(subLeftView, widthMeasureSpec, measureHeightSpec);
        measureChild(actionContainer, widthMeasureSpec, measureHeightSpec);
        // The center container is given a fixed width that leaves equal room on both sides for
        // whichever is wider, the left pair or the actions. For example, with screenWidth 1080,
        // left 120, sub-left 0 and actions 200, it gets 1080 - 2*200 = 680 px; with left 300
        // instead, it gets 1080 - 2*300 = 480 px.
        if (leftView.getMeasuredWidth() + subLeftView.getMeasuredWidth() > actionContainer.getMeasuredWidth()) {
            centerContainer.measure(
                    MeasureSpec.makeMeasureSpec(screenWidth - leftView.getMeasuredWidth() * 2 - subLeftView.getMeasuredWidth() * 2, MeasureSpec.EXACTLY),
                    measureHeightSpec);
        } else {
            centerContainer.measure(
                    MeasureSpec.makeMeasureSpec(screenWidth - actionContainer.getMeasuredWidth() * 2, MeasureSpec.EXACTLY),
                    measureHeightSpec);
        }
        measureChild(dividerView, widthMeasureSpec, measureHeightSpec);

        // The measured width comes from the width spec, even though the children are placed
        // against screenWidth.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child is shifted down by statusBarOffset, and the left view starts at x 0.
        leftView.layout(0, statusBarOffset,
                leftView.getMeasuredWidth(),
                leftView.getMeasuredHeight() + statusBarOffset);

        // The sub-left view starts where the left view ends, and its right edge is fixed at 200dp
        // whatever its measured width.
        subLeftView.layout(leftView.getMeasuredWidth(), statusBarOffset,
                DensityUtil.dp2px(200.0f),
                subLeftView.getMeasuredHeight() + statusBarOffset);

        // The action container is right-aligned to screenWidth.
        actionContainer.layout(screenWidth - actionContainer.getMeasuredWidth(), statusBarOffset,
                screenWidth,
                actionContainer.getMeasuredHeight() + statusBarOffset);

        // This is the same comparison as in onMeasure, so the bounds match the measured width: in
        // the first example the center spans 200 to 880.
        if (leftView.getMeasuredWidth() + subLeftView.getMeasuredWidth() > actionContainer.getMeasuredWidth()) {
            centerContainer.layout(leftView.getMeasuredWidth() + subLeftView.getMeasuredWidth(), statusBarOffset,
                    screenWidth - leftView.getMeasuredWidth() - subLeftView.getMeasuredWidth(),
                    getMeasuredHeight());
        } else {
            centerContainer.layout(actionContainer.getMeasuredWidth(), statusBarOffset,
                    screenWidth - actionContainer.getMeasuredWidth(),
                    getMeasuredHeight());
        }

        // The divider is pinned to the bottom edge and uses its own measured height, 1 px by
        // default.
        dividerView.layout(
                0, getMeasuredHeight() - dividerView.getMeasuredHeight(),
                getMeasuredWidth(), getMeasuredHeight());
    }

    public static int dpToPx(int dp) {
        // Uses the system display density and adds 0.5 before truncating, so the result is rounded
        // to the nearest pixel: at density 1.5, 3dp is 4.5 + 0.5, giving 5 px.
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp + 0.5F);
    }

    public static int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name; 0 if the system resources
        // do not define it.
        return getDimenByName(Resources.getSystem(), "status_bar_height");
    }

    private static int getDimenByName(Resources r, String name) {
        int resourceId = r.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when no such resource exists.
        if (resourceId > 0) {
            return r.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * An action shows as text when getLabel is non-empty; otherwise it shows as an image from
     * getIconRes, or from getImageUri when that id is -1. getKey identifies the action for
     * hasAction and removeAction.
     */
    public interface Action {
        public String getLabel();
        public String getImageUri();
        public String getKey();
        public int    getIconRes();
        public void   onActionClick(View view);
    }

    public static class ActionList extends LinkedList<Action> { }

    /**
     * The label also serves as the key, so text actions with equal labels count as the same action
     * in hasAction and removeAction.
     */
    public static abstract class TextAction implements TitleBar.Action {
        private final String label;

        public TextAction(String label) {
            this.label = label;
        }

        @Override
        public int getIconRes() {
            return 0;
        }

        @Override
        public String getLabel() {
            return this.label;
        }

        @Override
        public String getImageUri() {
            return null;
        }

        @Override
        public String getKey() {
            return label;
        }
    }

    /**
     * Built from a drawable id, the key stays null, so hasAction never matches it and removeAction
     * finds it only by equality. Built from a String, the icon id is -1 and the string serves as
     * both the image URI and the key.
     */
    public abstract static class IconAction implements TitleBar.Action {

        private int iconRes;
        private String key = null;

        public IconAction(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
        }

        public IconAction(String key) {
            iconRes = -1;
            this.key = key;
        }

        @Override
        public int getIconRes() {
            return this.iconRes;
        }

        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public String getImageUri() {
            return this.key;
        }

        @Override
        public String getKey() {
            return this.key;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
