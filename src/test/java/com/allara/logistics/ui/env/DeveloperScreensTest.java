/*
 * Robolectric tests of the developer screens, each started by an explicit intent. The first checks
 * the tap gesture on SetupActivity's title, moving main-looper time directly so the gaps between
 * taps are exact. The others read ShadowLog output by tag to check what TestActivity and
 * TestTwoActivivty log. They pause Glide requests so TestTwoActivivty's image load stays pending.
 */
package com.allara.logistics.ui.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.allara.logistics.ui.person.setting.SetupActivity;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 51: the developer screens, started from their manifest entries. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static Intent screen(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * Collects the message of each ShadowLog entry with the tag, in logging order.
     */
    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
        return out;
    }

    /**
     * Clicks the view the given number of times, advancing the main looper by gapMillis after each
     * click so the screen sees exactly that spacing.
     */
    private static void tap(View v, int times, long gapMillis) {
        for (int i = 0; i < times; i++) {
            v.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(gapMillis));
        }
    }

    @Test
    public void setupOpensTheEnvironmentScreenOnlyOnSixTapsWithinASecond() {
        View title = app.start(screen(SetupActivity.class)).findViewById(R.id.tv_setup);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a device's uptime is past the one-second window
        // Six taps 250 ms apart span 1250 ms from first to last, which is past the one-second
        // window, so SetupActivity stays on top.
        tap(title, 6, 250);
        app.run(300);
        assertEquals(SetupActivity.class, app.top().getClass());
        // After 1.1 s the earlier taps are too old. Five quick taps are one short, and the sixth,
        // 1 ms later, opens EvnActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        tap(title, 5, 1);
        app.run(300);
        assertEquals(SetupActivity.class, app.top().getClass());
        tap(title, 1, 1);
        app.run(300);
        assertTrue(app.top() instanceof EvnActivity);
    }

    @Test
    public void testScreensLogTheirClicksStackAndDelayedEventAndStopTheLoop() {
        app.start(screen(TestActivity.class));
        assertEquals("[c, b, a]", logs("jiazaizhong_stack").get(0));
        app.click("按钮一").click("按钮二");
        AppDriver.find(AppDriver.topWindow(), "按钮二").performLongClick();
        assertEquals(List.of("------click_one", "------------------------click_two", "------------------------onLongClick"), logs("click_one"));
        app.click("事件测试");
        assertEquals(List.of("======="), logs("jiazaizhong_shijian"));
        // Twenty seconds of looper time lets the delayed event run and log its second, longer
        // entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("=======00000000000000000000", logs("jiazaizhong_shijian").get(1));

        // TestTwoActivivty: its image request is held (no outside host), and 按钮一 ends its logging loop.
        Glide.with(RuntimeEnvironment.getApplication()).pauseRequests();
        ActivityController<TestTwoActivivty> two = Robolectric.buildActivity(TestTwoActivivty.class).create();
        // btn_one is clicked after create but before start. The count is then read twice, 300 ms
        // apart, to show that the loop logged something and has stopped growing.
        two.get().findViewById(R.id.btn_one).performClick();
        two.start().resume().visible();
        app.run(300);
        int logged = logs("jiazaizhong_for").size();
        app.run(300);
        assertTrue(logged > 0);
        assertEquals(logged, logs("jiazaizhong_for").size());
        // Glide keeps its pending request in the view's custom target tag. With requests paused,
        // its text still names the image address.
        Object request = two.get().findViewById(R.id.iv_test).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertTrue(String.valueOf(request), String.valueOf(request).contains("https://supply-bucket.oss.example/test/1638168071766.png"));
        // Clearing the view and resuming requests puts Glide back into its normal state before the
        // activity is torn down.
        Glide.with(RuntimeEnvironment.getApplication()).clear((View) two.get().findViewById(R.id.iv_test));
        Glide.with(RuntimeEnvironment.getApplication()).resumeRequests();
        two.pause().stop().destroy();
    }

    @Test
    public void testTwoScreenEndsItsLoopAtDestroyAndItsThreadHandlerRuns() {
        Glide.with(RuntimeEnvironment.getApplication()).pauseRequests();
        ActivityController<TestTwoActivivty> two = Robolectric.buildActivity(TestTwoActivivty.class).create();
        // testHanlder runs and the activity is destroyed straight after create. The unchanged
        // jiazaizhong_for count shows that destroy ended the loop, and two entries starting with
        // 第二 show that the thread's handler ran.
        two.get().testHanlder();
        two.destroy();
        app.run(300);
        int logged = logs("jiazaizhong_for").size();
        app.run(300);
        assertEquals(logged, logs("jiazaizhong_for").size());
        assertEquals(2, logs("jiazaizhong_handler").stream().filter(m -> m.startsWith("第二")).count());
        Glide.with(RuntimeEnvironment.getApplication()).resumeRequests();
    }
}
