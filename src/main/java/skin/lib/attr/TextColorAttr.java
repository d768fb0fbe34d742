/*
 * Applies a themed text color to a weakly held TextView, starting from SkinManager's current theme
 * when the attribute is constructed.
 */
package skin.lib.attr;

import android.content.res.Resources;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class TextColorAttr extends SkinAttr {
    private WeakReference<TextView> viewRef;

    public TextColorAttr(TextView view, int resId) {
        this.viewRef = new WeakReference<TextView>(view);
        this.resId = resId;
        updateTheme(SkinManager.getCurrentTheme());
    }

    @Override
    protected void applyTheme(SkinTheme theme) {
        TextView textView = viewRef.get();
        if (textView != null) {
            try {
                // A ColorStateList carries per-state colors, such as pressed or disabled; if the
                // resource is missing, the current color is kept.
                textView.setTextColor(theme.getColorStateList(resId));
            } catch (Resources.NotFoundException e) {
            }
        }
    }
}
