// Stand-in for Google Play services' GoogleApiClient (a device service, not rebuilt): connects and
// calls the callbacks it was given.
package c.c.a.a.c.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class e {
    /** ConnectionCallbacks */
    public interface b_2 {
        /** onConnected */
        void b(Bundle connectionHint);
        /** onConnectionSuspended */
        void b(int cause);
    }

    /** OnConnectionFailedListener */
    public interface c_2 {
        void a(com.google.android.gms.common.ConnectionResult result);
    }

    /** Builder */
    public static class a_2 {
        public final Context context;
        /** connection callbacks */
        public final List<b_2> q = new ArrayList<>();
        /** client id */
        public int l = -1;
        /** connection-failed listener (the app sets it; a connection never fails here, so it is not passed on) */
        public c_2 m;
        /** auto-manage activity */
        public c.c.a.a.c.a.a.f k;
        public final List<c.c.a.a.c.a.a_2> apis = new ArrayList<>();

        public a_2(Context context) {
            this.context = context;
        }

        /** addApi */
        public a_2 a(c.c.a.a.c.a.a_2 api) {
            apis.add(api);
            return this;
        }

        /** build: an auto-managed client connects at once. */
        public e a() {
            e client = new e(context, new ArrayList<>(q));
            if (k != null) {
                client.connect();
            }
            return client;
        }
    }

    private final Context context;
    private final List<b_2> callbacks;
    private boolean connected;

    e(Context context, List<b_2> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (b_2 callback : callbacks) {
                    callback.b((Bundle) null);
                }
            }
        });
    }

    public Context getContext() {
        return context;
    }
}
