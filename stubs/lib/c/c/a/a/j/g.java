// Stand-in for Play services' Task (Tasks library not served): completes once, then calls its
// listeners on the main thread.
package c.c.a.a.j;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class g<T> {
    private final List<c_2<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /** Completes the task successfully (first completion wins). */
    public synchronized void setResult(T value) {
        if (complete) return;
        result = value;
        complete = true;
        flush();
    }

    /** Completes the task with a failure (first completion wins). */
    public synchronized void setException(Exception error) {
        if (complete) return;
        exception = error;
        complete = true;
        flush();
    }

    /** isSuccessful */
    public synchronized boolean d() {
        return complete && exception == null;
    }

    /** getResult */
    public synchronized T b() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    /** getException */
    public synchronized Exception a() {
        return exception;
    }

    /** addOnCompleteListener */
    public synchronized g<T> a(c_2<T> listener) {
        listeners.add(listener);
        if (complete) {
            flush();
        }
        return this;
    }

    /** addOnCompleteListener(activity, listener) */
    public g<T> a(Activity activity, c_2<T> listener) {
        return a(listener);
    }

    private void flush() {
        final List<c_2<T>> pending = new ArrayList<>(listeners);
        listeners.clear();
        for (final c_2<T> listener : pending) {
            i.a.execute(new Runnable() {
                @Override
                public void run() {
                    listener.a(g.this);
                }
            });
        }
    }
}
