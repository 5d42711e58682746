package pipeline;

import android.content.Context;

/**
 * One-time set-up the pitch screen runs before it reads its card presets: keeps the application
 * context, so the preview parts that outlive the screen don't hold on to the activity.
 */
public final class ContextHelper {
    public static Context appContext;

    public void prepare(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }
}
