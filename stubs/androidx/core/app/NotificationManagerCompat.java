// Stand-in for AndroidX NotificationManagerCompat: hands on to the framework's NotificationManager.
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerCompat {
    private final Context context;

    private NotificationManagerCompat(Context context) { this.context = context; }

    public static NotificationManagerCompat from(Context context) { return new NotificationManagerCompat(context); }

    public boolean areNotificationsEnabled() {
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }
}
