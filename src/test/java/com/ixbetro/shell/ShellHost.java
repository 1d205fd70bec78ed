package com.ixbetro.shell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command (mvn -B test -Dtest=ShellHost): the host's part only. It launches the
 * manifest's launcher activity and prints the shell's log, the shell functions it registered.
 * Not a test: surefire leaves it out of the plain run.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellHost {
    @Test
    public void start() throws Exception {
        // Log output goes to stdout, set before launch so the shell's registration log is printed.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        // Null when the manifest has no launcher activity; the next line then throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("host: launching " + launch.getComponent().getClassName());
        Class<? extends Activity> shell = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, postCreate, resume and visible.
        Robolectric.buildActivity(shell, launch).setup();
    }
}
