package com.allara.logistics;

import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the launcher under Robolectric against stubs/server, in real time, printing what each
 * window shows (bottom to top) each time it changes. Where a dialog asks for consent ("同意") it answers as the user would
 * (-Dstart.agree=false leaves it open); -Dstart.seconds=N runs longer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        try {
            app.launch();
            boolean agree = Boolean.parseBoolean(System.getProperty("start.agree", "true"));
            String shown = null;
            for (int second = 1; second <= Integer.getInteger("start.seconds", 8); second++) {
                app.run(1000);
                StringBuilder now = new StringBuilder();
                for (View window : AppDriver.windows()) {
                    now.append("---- ").append(((WindowManager.LayoutParams) window.getLayoutParams()).getTitle()).append(" ----\n").append(AppDriver.texts(window));
                }
                if (!now.toString().equals(shown)) System.out.println("======== at " + second + " s\n" + now);
                shown = now.toString();
                if (agree && AppDriver.find(AppDriver.topWindow(), "同意") != null) app.click("同意");
            }
        } finally {
            app.stop();
        }
    }
}
