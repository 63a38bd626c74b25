/*
 * Tests the grab record screen opened from the company tab. It covers the three status pages,
 * cancelling a grab with the day's cancel count shown in the confirm dialog, and refusal once the
 * day's limit is reached. The stub server's grabs list is read through serverField to count
 * cancelled grabs. Its cancels map is written to force the limit.
 */
package com.allara.logistics.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allara.logistics.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Job 20: grab records from 我的 → 抢单记录, cancelling a grab with today's count. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GrabRecordTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().consented();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @SuppressWarnings("unchecked")
    private int cancelled() throws Exception {
        int n = 0;
        for (Map<String, Object> g : (List<Map<String, Object>>) app.serverField("grabs")) if ("2".equals(String.valueOf(g.get("status")))) n++;
        return n;
    }

    @Test
    public void recordsByStatusAndCancellingAGrabCountsToday() throws Exception {
        app.loginAs("13800000001", "abc123456");
        app.launch().run(3000);
        app.click("物流企业").click("抢单记录").run(2000);
        assertTrue(String.valueOf(app.top()), app.top() instanceof GrabRecordActivity);
        // All three pages are read as text up front; each filter is checked by labels it must and
        // must not contain.
        String all = AppDriver.texts(app.page(0)), success = AppDriver.texts(app.page(1)), cancelledTab = AppDriver.texts(app.page(2));
        assertTrue(all, all.contains("抢单成功") && all.contains("抢单取消") && all.contains("取消抢单"));
        assertTrue(success, success.contains("抢单成功") && !success.contains("抢单取消"));
        assertTrue(cancelledTab, cancelledTab.contains("抢单取消") && !cancelledTab.contains("抢单成功") && !cancelledTab.contains("取消抢单"));
        assertEquals(1, cancelled());

        AppDriver.find(app.page(0), "取消抢单").performClick();
        app.run(300);
        assertTrue(app.screen(), app.screen().contains("当天取消0次后无法正常抢单"));
        app.click("确定").run(1500);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, cancelled());
        // Polls up to 30 times, 100 ms apart, until the screen's static cancel count reloads to 1;
        // if it never does, the dialog text check below fails.
        for (int t = 0; t < 30 && GrabRecordActivity.Companion.getCancelNum() != 1; t++) app.run(100); // today's count reloads

        AppDriver.find(app.page(0), "取消抢单").performClick();
        app.run(300);
        assertTrue(app.screen(), app.screen().contains("当天取消1次后无法正常抢单"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cancelsAreRefusedOnceTodaysLimitIsReached() throws Exception {
        String corp = app.loginAs("13800000001", "abc123456").getUserNo();
        app.launch().run(3000);
        app.click("物流企业").click("抢单记录").run(2000);
        // today() is private on the stub server, so reflection reaches it; invoke(null) works
        // because it is static.
        java.lang.reflect.Method today = server.StubServer.class.getDeclaredMethod("today");
        today.setAccessible(true);
        ((Map<String, Integer>) app.serverField("cancels")).put(corp + "|" + today.invoke(null), 10);
        // With today's count put at 10 under the key of user number, a bar and the day, this
        // cancel is refused and the cancelled count stays at 1.
        AppDriver.find(app.page(0), "取消抢单").performClick();
        app.run(300);
        app.click("确定").run(1500);
        assertEquals("当天取消次数已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cancelled());
    }
}
