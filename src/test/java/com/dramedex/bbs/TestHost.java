/*
 * Shared test plumbing. start spawns the backend server as a child JVM once per test JVM and
 * records its address in a system property. waitFor steps the main looper until a condition holds,
 * and texts flattens a screen's visible text into one string the tests search.
 */
package com.dramedex.bbs;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in of stubs/server once for the test JVM and points the app at it
 * through the bbs.server setting; waits on the main looper for answers that arrive from it.
 */
public final class TestHost {
    /**
     * Null until the first start; afterwards every call reuses the running server.
     */
    private static String base;

    private TestHost() {
    }

    /** Starts the stand-in (once) and sets bbs.server; call before the application is created. */
    public static synchronized String start() throws Exception {
        // synchronized together with this check makes the spawn happen only once even with
        // concurrent callers.
        if (base == null) {
            File root = new File(System.getProperty("user.dir"));
            // The child runs the server source with the java binary of this same JVM, in the
            // working directory; its port comes back on its standard output.
            ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "stubs/server/BbsServer.java", "0", "stubs/server/data").directory(root).redirectError(ProcessBuilder.Redirect.INHERIT);
            final Process process = builder.start();
            // The shutdown hook ends the child when the test JVM exits, since nothing else stops
            // it.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    process.destroy();
                }
            });
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line;
            // Lines before the marker are echoed; the first line that starts with it carries the
            // port.
            while ((line = reader.readLine()) != null && !line.startsWith("listening on ")) {
                System.out.println(line);
            }
            // A null line means output ended before the marker, so the child exited without
            // listening.
            if (line == null) throw new IllegalStateException("stand-in server did not start");
            base = "http://127.0.0.1:" + line.substring("listening on ".length()).trim();
        }
        // The property is set on every call, so each caller leaves it pointing at the one server.
        System.setProperty("bbs.server", base);
        return base;
    }

    /** Runs the main looper, its clock moving on with real time, until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline makes a condition that never holds fail after ten seconds instead
        // of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round moves the looper clock 20 ms and runs what is due, then sleeps 20 ms of
            // real time so background threads can deliver answers.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** The texts of the visible views of a screen, in layout order. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped and the rest trimmed and joined with " | ", the form the
            // tests' expected strings use.
            if (text != null && text.toString().trim().length() > 0)
                out.append(out.length() > 0 ? " | " : "").append(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
