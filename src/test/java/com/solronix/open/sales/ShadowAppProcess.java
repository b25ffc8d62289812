package com.solronix.open.sales;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;

/**
 * Host side of the app's process: on a device the app runs in a process whose command line is its
 * package name, and App only sets itself up there (it reads /proc/&lt;pid&gt;/cmdline). The JVM that
 * runs Robolectric is named "java", so this shadow starts one idle process named after the
 * package and reports its pid as the app's own.
 */
@Implements(Process.class)
public class ShadowAppProcess extends ShadowProcess {

    private static java.lang.Process appProcess;

    @Implementation
    protected static synchronized int myPid() {
        if (appProcess == null) {
            try {
                // cat with no arguments waits on its open stdin, so its cmdline is the name alone.
                appProcess = new ProcessBuilder("bash", "-c", "exec -a com.solronix.open.sales cat").start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            java.nio.file.Path cmdline = java.nio.file.Paths.get("/proc/" + appProcess.pid() + "/cmdline");
            try {
                // Waits for the exec, until the command line shows the package name.
                while (!new String(java.nio.file.Files.readAllBytes(cmdline)).startsWith("com.solronix.open.sales")) {
                    Thread.sleep(5);
                }
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            final java.lang.Process started = appProcess;
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    started.destroy();
                }
            });
        }
        return (int) appProcess.pid();
    }
}
