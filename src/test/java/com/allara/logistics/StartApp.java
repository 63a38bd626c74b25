package com.allara.logistics;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.privora.base.AppLocalData;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/**
 * The start: stubs/server on 127.0.0.1, the app pointed at it through its stored url_domain setting, and the
 * manifest's launcher run under Robolectric in real time. Prints what the screen shows; where a dialog asks for
 * consent ("同意"), it answers as the user would (-Dstart.agree=false leaves it open). Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            AppLocalData.Companion.getInstance().saveURL("http://127.0.0.1:" + server.port());
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0).get(0);
            Class<?> cls = Class.forName(launcher.activityInfo.name);
            Robolectric.buildActivity(cls.asSubclass(android.app.Activity.class), main).setup();
            boolean agree = Boolean.parseBoolean(System.getProperty("start.agree", "true"));
            int seconds = Integer.getInteger("start.seconds", 8);
            String shown = null;
            for (int step = 0; step < seconds * 10; step++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                if (step % 10 != 9) continue;
                View top = topWindow();
                String now = texts(top);
                if (!now.equals(shown)) {
                    System.out.println("---- screen at " + (step + 1) / 10 + " s ----\n" + now);
                    shown = now;
                }
                View ok = agree && top != null ? find(top, "同意") : null;
                if (ok != null) ok.performClick();
            }
        } finally {
            server.stop();
        }
    }

    static View topWindow() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> list = new ArrayList<>((List<?>) views.get(instance));
        return list.isEmpty() ? null : (View) list.get(list.size() - 1);
    }

    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static View find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
