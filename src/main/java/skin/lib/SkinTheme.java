package skin.lib;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * A colour scheme of the app. A resource "name" has its themed copy under "name_SUFFIX" of the
 * same type; where no copy stands, the theme uses the resource itself.
 */
public enum SkinTheme {
    DEFAULT(null),
    WHITE("white"),
    BLACK("black");

    private final String mSuffix;

    SkinTheme(String suffix) {
        mSuffix = suffix;
    }

    public int getColor(int resId) {
        return resources().getColor(themed(resId));
    }

    public ColorStateList getColorStateList(int resId) {
        return resources().getColorStateList(themed(resId));
    }

    public Drawable getDrawable(int resId) {
        return resources().getDrawable(themed(resId));
    }

    private static Resources resources() {
        return SkinManager.getSkinResources();
    }

    int themed(int resId) {
        if (mSuffix == null) {
            return resId;
        }
        Resources res = resources();
        String name = res.getResourceEntryName(resId) + "_" + mSuffix;
        int themedId = res.getIdentifier(name, res.getResourceTypeName(resId), res.getResourcePackageName(resId));
        return themedId != 0 ? themedId : resId;
    }
}
