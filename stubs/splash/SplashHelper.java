// Stand-in for AndroidX core-splashscreen's SplashScreen.installSplashScreen on API 31 and later
// (not served here): the platform draws the splash from the windowSplashScreen* theme attributes,
// and installing only switches the activity to the theme named by postSplashScreenTheme.
package splash;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;

import com.renlavex.divetru.R;

public final class SplashHelper {
    private final Activity activity;

    public SplashHelper(Activity activity) {
        this.activity = activity;
    }

    public void applyThemeAttributes() {
        TypedValue value = new TypedValue();
        Resources.Theme theme = activity.getTheme();
        if (theme.resolveAttribute(R.attr.postSplashScreenTheme, value, true) && value.resourceId != 0) {
            activity.setTheme(value.resourceId);
        }
    }
}
