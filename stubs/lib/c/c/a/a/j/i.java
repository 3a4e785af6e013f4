// Stand-in for Play services' TaskExecutors (Tasks library not served): MAIN_THREAD runs on the main looper.
package c.c.a.a.j;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class i {
    /** TaskExecutors.MAIN_THREAD */
    public static final Executor a = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };
}
