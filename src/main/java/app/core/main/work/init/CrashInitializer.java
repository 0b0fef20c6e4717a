/*
 * Installs, once per process, a default handler for uncaught exceptions. The handler overwrites
 * crash.log in the app's files directory with the time, the thread name and the stack trace. It
 * then passes the crash to whichever default handler was set before init ran.
 */
package app.core.main.work.init;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Keeps the last crash: an uncaught exception is written to files/crash.log, then handed to the
 * handler that was there before (which ends the process as usual).
 */
public class CrashInitializer {
    public static final String CRASH_FILE = "crash.log";
    /**
     * Guards init so that a second call does not wrap the handler again; otherwise the log would
     * be written twice per crash.
     */
    private static boolean installed;

    public static synchronized void init(Context context) {
        if (installed) {
            return;
        }
        installed = true;
        final File file = new File(context.getApplicationContext().getFilesDir(), CRASH_FILE);
        // Captured before it is replaced, so the crash still reaches the earlier handler; when
        // none was set, writing the log is the only effect.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                // Opening with false truncates the file, so only the newest crash is kept.
                try (PrintWriter writer = new PrintWriter(new FileWriter(file, false))) {
                    writer.println(System.currentTimeMillis() + " " + thread.getName());
                    error.printStackTrace(writer);
                } catch (IOException e) {
                    Log.e("CrashInitializer", "crash not saved", e);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
