/*
 * Keeps the four compound drawables of a TextView in step with the skin theme, with one resource
 * id per side. The TextView is held through a WeakReference, so this attribute does not keep it
 * alive. The constructor passes SkinManager's current theme to updateTheme, so the drawables match
 * the active theme from the start.
 */
package skin.lib.attr;

import android.content.res.Resources;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class CompoundDrawableAttr extends SkinAttr {
    private WeakReference<TextView> viewRef;

    private int leftResId, topResId, rightResId, bottomResId;

    public CompoundDrawableAttr(TextView view, int leftResId, int topResId, int rightResId, int bottomResId) {
        this.viewRef = new WeakReference<TextView>(view);
        this.leftResId = leftResId;
        this.topResId = topResId;
        this.rightResId = rightResId;
        this.bottomResId = bottomResId;
        updateTheme(SkinManager.getCurrentTheme());
    }

    @Override
    protected void applyTheme(SkinTheme theme) {
        TextView textView = viewRef.get();
        if (textView != null) {
            // All four lookups run before the setter, so one missing resource skips the whole
            // update and every side keeps its old drawable.
            try {
                // A resource id of 0 or less leaves that side without a drawable
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        leftResId > 0 ? theme.getDrawable(leftResId) : null,
                        topResId > 0 ? theme.getDrawable(topResId) : null,
                        rightResId > 0 ? theme.getDrawable(rightResId) : null,
                        bottomResId > 0 ? theme.getDrawable(bottomResId) : null
                );
            } catch (Resources.NotFoundException e) {
            }
        }
    }
}
