package app.listeners;

import android.content.Context;
import android.content.Intent;

import com.lordedor.bangojekdriver.Main;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler of every screen: restarts Main with the stack trace in extra "Error"
 * (Main posts it to the error log), then ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final Context context;

    public CrashHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter trace = new StringWriter();
        // printStackTrace also writes any chained causes.
        exception.printStackTrace(new PrintWriter(trace));

        Intent intent = new Intent(context, Main.class);
        intent.putExtra("Error", trace.toString());
        // NEW_TASK lets a non-activity context start the screen. CLEAR_TASK drops the crashed back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

        // This must come after startActivity, since nothing runs once the process is killed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
