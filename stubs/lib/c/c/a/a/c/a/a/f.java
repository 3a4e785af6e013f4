// Stand-in for Google Play services' LifecycleActivity (a device service, not rebuilt): the activity an
// auto-managed client belongs to.
package c.c.a.a.c.a.a;

import android.app.Activity;

public final class f {
    public final Activity activity;

    public f(Activity activity) {
        this.activity = activity;
    }
}
