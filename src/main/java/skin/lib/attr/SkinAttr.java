package skin.lib.attr;

import skin.lib.SkinTheme;

/**
 * One themed attribute of a view: applies the theme's copy of its resource.
 */
public abstract class SkinAttr {

    protected int resId;

    public void updateTheme(SkinTheme theme) {
        applyTheme(theme);
    }

    protected abstract void applyTheme(SkinTheme theme);
}
