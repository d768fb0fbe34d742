/*
 * Keeps a view's background in step with the skin theme, looking up resId as a color or a drawable
 * according to kind. The constructor passes SkinManager's current theme to updateTheme, so the
 * background matches the active theme from the start.
 */
package skin.lib.attr;

import android.content.res.Resources;
import android.view.View;

import java.lang.ref.WeakReference;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class BackgroundAttr extends SkinAttr {
    private WeakReference<View> viewRef;

    private String kind;

    public BackgroundAttr(View view, int resId, String kind) {
        this.viewRef = new WeakReference<View>(view);
        this.resId = resId;
        this.kind = kind;
        updateTheme(SkinManager.getCurrentTheme());
    }

    @Override
    protected void applyTheme(SkinTheme theme) {
        // The view is held weakly, so once it has been collected, theme changes do nothing.
        View view = viewRef.get();
        if (view != null) {
            // A kind other than "color" or "drawable" leaves the background unchanged.
            if (kind.equals("color")) {
                try {
                    view.setBackgroundColor(theme.getColor(resId));
                } catch (Resources.NotFoundException e) {
                }
            } else if (kind.equals("drawable")) {
                try {
                    view.setBackgroundDrawable(theme.getDrawable(resId));
                } catch (Resources.NotFoundException e) {
                }
            }
        }
    }
}
