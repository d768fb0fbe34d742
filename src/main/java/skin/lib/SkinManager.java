/*
 * Reads the saved theme name from private preferences once in init and serves it afterwards;
 * getCurrentTheme and getTheme return the same value, DEFAULT before init. getSkinResources and
 * prefs read sContext, so init must run before them.
 */
package skin.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * Holds the theme the app shows, kept in preferences across starts.
 */
public class SkinManager {

    private static final String PREF_NAME = "skin_pref";
    private static final String KEY_THEME = "skin_theme";

    private static Context sContext;
    private static SkinTheme sTheme = SkinTheme.DEFAULT;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        String saved = prefs().getString(KEY_THEME, SkinTheme.DEFAULT.name());
        try {
            // A saved name matching no SkinTheme constant falls back to DEFAULT instead of
            // throwing; with nothing saved, the default argument yields DEFAULT too.
            sTheme = SkinTheme.valueOf(saved);
        } catch (IllegalArgumentException e) {
            sTheme = SkinTheme.DEFAULT;
        }
    }

    public static SkinTheme getCurrentTheme() {
        return sTheme;
    }

    public static SkinTheme getTheme() {
        return sTheme;
    }

    public static Resources getSkinResources() {
        return sContext.getResources();
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
