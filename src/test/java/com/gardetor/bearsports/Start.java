/*
 * Launches the app as a launcher would, then plays a script of user steps while acting as the
 * system itself. It starts the activities and services the app asks for, grants permission
 * requests, and pops finished activities off its own back stack. When the script ends it prints
 * the view tree of every shown window. It then saves up to three PNGs: UiAutomation's screenshot,
 * its own drawing of all windows, and the top activity's decor view. The qualifiers, script and
 * out system properties steer it.
 */
package com.gardetor.bearsports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as its launcher would: mvn -q test -Dtest=Start [-Dscript="wait 3000; click go"]; not part of the plain test run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Controllers of the activities open() started, top first. follow() pops finished ones and
     * resumes the one below.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Application app;

    @Test public void start() throws Exception {
        long t0 = System.nanoTime();
        String q = System.getProperty("qualifiers");
        // Applies device qualifiers before the application is created.
        if (q != null) RuntimeEnvironment.setQualifiers(q);
        // Starts standin.AppServer only when its server property is not already set, and prints
        // the URL it listens on.
        if (System.getProperty(standin.AppServer.SERVER_PROPERTY) == null) {
            System.out.println("server: " + standin.AppServer.start().getUrl());
        }
        app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        System.out.println("application: " + app.getClass().getName()
                + " (manifest: " + pm.getApplicationInfo(app.getPackageName(), 0).className + ")");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Only activities of this package with MAIN and LAUNCHER match. The first match is the one
        // started.
        List<ResolveInfo> found = pm.queryIntentActivities(launch, 0);
        if (found.isEmpty()) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        ActivityInfo ai = found.get(0).activityInfo;
        // getLaunchIntentForPackage is printed beside it to compare with the manifest lookup.
        System.out.println("launcher: " + ai.name + "  getLaunchIntentForPackage: "
                + pm.getLaunchIntentForPackage(app.getPackageName()));
        // NEW_TASK is set, as a launcher sets it.
        open(launch.setClassName(ai.packageName, ai.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        String script = System.getProperty("script", "wait 3000");
        // A script starting with @ names a file to read the steps from.
        if (script.startsWith("@")) script = new String(Files.readAllBytes(Paths.get(script.substring(1))));
        for (String step : script.split("[;\n]")) {
            // Each step splits into at most three words, so a typed text keeps its spaces: "type q
            // hello world" gives q and "hello world".
            String[] w = step.trim().split("\\s+", 3);
            // Empty steps, such as one after a trailing semicolon, are skipped.
            if (w[0].isEmpty()) continue;
            System.out.println("> " + step.trim());
            switch (w[0]) {
                case "wait": run(Long.parseLong(w[1])); break;
                case "click": view(w[1]).performClick(); run(100); break;
                // The text is appended to what the field already holds. A missing text appends
                // nothing.
                case "type": ((TextView) view(w[1])).append(w.length > 2 ? w[2] : ""); run(100); break;
                case "back":
                    // Back goes in as a key down and key up through UiAutomation, so the focused
                    // window handles it as a real key press.
                    InstrumentationRegistry.getInstrumentation().getUiAutomation()
                            .injectInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), true);
                    InstrumentationRegistry.getInstrumentation().getUiAutomation()
                            .injectInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), true);
                    run(100); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
        }
        long t1 = System.nanoTime();
        // Names the activity on top of the stack, or none if every activity finished.
        StringBuilder out = new StringBuilder("resumed: " + (stack.isEmpty() ? "none" : stack.peek().get().getClass().getName()) + "\n");
        WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
        for (String name : wmg.getViewRootNames()) {
            View root = wmg.getRootView(name);
            // Only windows that are shown are dumped.
            if (root.isShown()) { out.append("window ").append(name).append('\n'); dump(root, "  ", out); }
        }
        System.out.print(out);
        File dir = new File(System.getProperty("out", "target/start"));
        dir.mkdirs();
        Bitmap shot = null;
        // A failed screenshot is printed and skipped, so the other images are still saved.
        try {   // all windows composed by Robolectric (ShadowUiAutomation)
            save(InstrumentationRegistry.getInstrumentation().getUiAutomation().takeScreenshot(), new File(dir, "screen.png"));
        } catch (Throwable e) { System.out.println("UiAutomation.takeScreenshot failed: " + e); }
        View first = null;   // every shown window drawn at its place on screen, in window order
        for (String name : wmg.getViewRootNames()) {
            View root = wmg.getRootView(name);
            if (!root.isShown()) continue;
            if (first == null) first = root;
            // Created once, sized to the display metrics of the first shown window. Every later
            // window is drawn onto the same bitmap.
            if (shot == null) shot = Bitmap.createBitmap(first.getRootView().getResources().getDisplayMetrics().widthPixels,
                    first.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(shot);
            if (root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams) {
                android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
                // A dimming window darkens everything drawn before it. A dimAmount of 0.6 gives
                // black at alpha 153.
                if ((lp.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0)
                    c.drawARGB((int) (lp.dimAmount * 255), 0, 0, 0);
            }
            int[] xy = new int[2];
            root.getLocationOnScreen(xy);
            // Moves the canvas to the window's place on screen, so each window lands where it is
            // shown.
            c.translate(xy[0], xy[1]);
            root.draw(c);
        }
        if (shot != null) save(shot, new File(dir, "windows.png"));
        if (!stack.isEmpty()) {   // the plain software path, activity window only
            View decor = stack.peek().get().getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(b));
            save(b, new File(dir, "decor.png"));
        }
        // t0 to t1 covers launch and script, and the rest covers dumping and saving.
        System.out.printf("timings: launch+script %d ms, dump+png %d ms%n",
                (t1 - t0) / 1_000_000, (System.nanoTime() - t1) / 1_000_000);
    }

    private static void save(Bitmap b, File f) throws Exception {
        // PNG is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("png: " + f.getAbsolutePath() + " " + b.getWidth() + "x" + b.getHeight());
    }

    private View view(String idName) {
        // getIdentifier returns 0 for an unknown name. Views are looked up only in the top
        // activity.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View v = id == 0 ? null : stack.peek().get().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id " + idName);
        return v;
    }

    /** Runs the main looper for ms of simulated time, with a little real time for background threads. */
    private void run(long ms) throws Exception {
        // Moves in 50 ms steps, so a time that is not a multiple of 50 rounds up: run(120) makes
        // three steps, 150 ms in all. Each step also sleeps 5 ms of real time and then follows the
        // app's requests.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
            follow();
        }
    }

    /** Plays the system's part: start what was started, drop what finished. */
    private void follow() throws Exception {
        // Drains every activity start recorded since the last pass. Permission requests are
        // answered, and all others are opened.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) grant(next); else open(next);
        }
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            // Service intents without a component are skipped, because nothing here resolves them.
            if (next.getComponent() == null) continue;
            System.out.println("service: " + next.getComponent().getClassName());
            // Each started service is built fresh, created, and given one start command with flags
            // 0 and startId 1.
            Robolectric.buildService(Class.forName(next.getComponent().getClassName())
                    .asSubclass(android.app.Service.class), next).create().startCommand(0, 1);
        }
        // Pops and tears down finished activities from the top, and brings back the one beneath
        // each with restart and resume. The loop goes on while the new top is also finishing.
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) stack.peek().restart().resume();
        }
    }

    /** The user answers the permission dialog: every permission asked for is granted. */
    private void grant(Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(names);
        System.out.println("permissions granted: " + String.join(", ", names));
        // The result goes to the top activity as the answer to the request intent. A new int array
        // is all zeros, which is PERMISSION_GRANTED for every name.
        shadowOf(stack.peek().get()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
    }

    private void open(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            // An intent nothing resolves is printed and dropped.
            if (ri == null) { System.out.println("not resolved: " + intent); return; }
            intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        ActivityController<? extends Activity> top = stack.peek();
        // The order follows the platform: the old top pauses, the new activity is created, started
        // and resumed, and then the old top stops.
        if (top != null) top.pause();
        stack.push(Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        if (top != null) {
            top.stop();
            // An activity that finished while starting the new one is destroyed at once and leaves
            // the stack.
            if (top.get().isFinishing()) { top.destroy(); stack.remove(top); }
        }
    }

    private static void dump(View v, String indent, StringBuilder out) {
        // A view that is not visible is left out, together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // Ids that are not in the resources, such as generated ones, make getResourceEntryName
            // throw. They are printed in hex instead.
            try { out.append(" #").append(v.getResources().getResourceEntryName(v.getId())); }
            catch (RuntimeException e) { out.append(" #0x").append(Integer.toHexString(v.getId())); }
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            out.append(" \"").append(t.getText()).append('"');
            // The hint is printed only when the field's text is empty.
            if (t.getText().length() == 0 && t.getHint() != null) out.append(" hint=\"").append(t.getHint()).append('"');
        }
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        // Each line ends with the screen position and size, as [x,y wxh].
        out.append(" [").append(xy[0]).append(',').append(xy[1]).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
    }
}
