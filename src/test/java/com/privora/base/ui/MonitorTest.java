/*
 * Runs the app end to end through AppDriver to check the HTTP monitor. It turns capture on in
 * EvnActivity, logs in and launches, and opens the monitor list through the "HTTP" entry. It then
 * opens one record's Overview and Response tabs and checks the Room record count before and after
 * clearCache. The database is only read through onWorker, which runs the given work and then a
 * count query on a new thread and joins it. setUp and tearDown give each test its own consented
 * driver and stop it afterwards.
 */
package com.privora.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.allara.logistics.ui.MainActivity;
import com.allara.logistics.ui.env.EvnActivity;
import com.privora.base.MonitorControl;
import com.privora.base.db.HttpInformation;
import com.privora.base.db.MonitorHttpInformationDao;
import com.privora.base.db.MonitorHttpInformationDatabase;
import com.privora.base.floatview.FloatControl;
import com.privora.base.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 49: the HTTP monitor. Its own sandbox (the extra instrumented package only sets it apart), so that the app's
 * Retrofit client is first built after the monitor is switched on, as in a freshly started app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.privora.base.floatview.assist")
public class MonitorTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().consented();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Room refuses the main thread, which the test runs on. */
    private static long onWorker(Runnable work) throws InterruptedException {
        // The count leaves the thread through a one-element array, because a lambda may only
        // capture effectively final locals. join() makes the write visible before it is read. If
        // work or the query throws, only the worker thread ends, and 0 is returned.
        long[] count = new long[1];
        Thread t = new Thread(() -> { work.run(); count[0] = dao().queryDataCount(); });
        t.start();
        t.join();
        return count[0];
    }

    private static MonitorHttpInformationDao dao() {
        return MonitorHttpInformationDatabase.INSTANCE.getHttpInformationDao();
    }

    @Test
    public void captureSwitchRecordsTrafficShownInTheListAndDetailTabsAndTheCacheIsTrimmed() throws Exception {
        EvnActivity evn = (EvnActivity) app.start(new Intent(RuntimeEnvironment.getApplication(), EvnActivity.class));
        // The click is expected to store true under "isOpenHttpFiddler" in SpUtil. The activity is
        // then closed before the float view is set up by hand.
        evn.findViewById(R.id.swichCompat).performClick();
        assertTrue(SpUtil.INSTANCE.getBoolean("isOpenHttpFiddler", false));
        evn.finish();
        // What BaseApplication.onCreate runs on the next start when the switch is on.
        FloatControl.Companion.getInstance().initFloatView(RuntimeEnvironment.getApplication(), true);

        // The logged-in launch gets 3000 ms of run time before MainActivity must be on top.
        app.loginAs("13800000001", "abc123456");
        app.launch().run(3000);
        assertEquals(MainActivity.class, app.top().getClass());
        // The test expects MainActivity to stay on top after the first two "HTTP" clicks, made
        // 1200 ms apart; only the third opens MonitorActivity.
        app.click("HTTP").run(1200).click("HTTP");
        assertEquals(MainActivity.class, app.top().getClass());
        app.click("HTTP");
        assertEquals(MonitorActivity.class, app.top().getClass());
        assertTrue(app.waitFor("GET 200", 3000));
        assertTrue(app.screen(), app.screen().contains("127.0.0.1/"));
        // Once the monitor is open, no view reading "HTTP" may be left in the top window.
        assertNull(AppDriver.find(AppDriver.topWindow(), "HTTP"));

        app.click("GET 200").run(1000);
        assertEquals(MonitorDetailsActivity.class, app.top().getClass());
        // The detail's Overview must carry the full URL of the driver's server. Passing
        // app.screen() as the message prints the screen text if this fails.
        assertTrue(app.screen(), app.screen().contains("Overview") && app.screen().contains("URL: " + app.server.url()));
        app.click("Response").run(500);
        assertTrue(app.screen(), app.screen().contains("\"00000\""));

        // Empty work makes onWorker a plain count. The recorded traffic must be more than zero and
        // at most 1500 rows.
        long recorded = onWorker(() -> {});
        assertTrue(recorded > 0 && recorded <= 1500);
        MonitorControl.Companion.getINSTANCE().clearCache();
        app.run(500);
        // At this size, clearCache must not bring the count below what was recorded. Traffic may
        // still add rows, hence >= rather than ==.
        assertTrue(onWorker(() -> {}) >= recorded);
        // The loop runs for i = 0 to 1500, so 1501 empty rows go in through one transaction. This
        // lifts the table well past 1500 in total.
        onWorker(() -> MonitorHttpInformationDatabase.INSTANCE.runInTransaction(() -> {
            for (int i = 0; i <= 1500; i++) dao().insert(new HttpInformation());
        }));
        MonitorControl.Companion.getINSTANCE().clearCache();
        // The test polls up to 20 times, 100 ms apart, stopping early once the table is empty.
        // Then it only requires a count below the first recorded one.
        for (int t = 0; t < 20 && onWorker(() -> {}) > 0; t++) app.run(100);
        assertTrue(onWorker(() -> {}) < recorded);
    }
}
