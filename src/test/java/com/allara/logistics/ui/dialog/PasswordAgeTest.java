/*
 * Robolectric tests of the reminder shown when a password has gone unchanged too long. Setup
 * grants location permission, saves the home-guide flag and posts to the test server's
 * /stub/passwordAge endpoint with days=100 for the account that then logs in. Launch then brings
 * up the 天未修改密码 prompt. One test taps 稍后修改 and checks that the prompt stays away after another
 * launch. The other taps 去修改 and expects AlterPwdActivity showing that account's mobile.
 */
package com.allara.logistics.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allara.logistics.AppDriver;
import com.allara.logistics.ui.person.AlterPwdActivity;
import com.privora.base.utils.LocalDataHelper;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: the reminder after 90 days without a password change: later, then change. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAgeTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocalDataHelper.INSTANCE.saveShowHomeGuide(true);
        // days=100 puts the account's password age past the 90 days named in the class comment, so
        // the next launch shows the reminder.
        Request age = new Request.Builder().url(app.server.url() + "/stub/passwordAge?mobile=13800000001&days=100")
                .post(RequestBody.create("{}", MediaType.get("application/json"))).build();
        new OkHttpClient().newCall(age).execute().close();
        app.loginAs("13800000001", "abc123456");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void laterSnoozesTheReminderAndChangeOpensTheResetScreen() throws Exception {
        app.launch();
        assertTrue(app.screen(), app.waitFor("天未修改密码", 3000));
        app.click("稍后修改").run(1000);
        assertFalse(app.screen(), app.screen().contains("天未修改密码"));
        // Finishing the screen and launching again checks that the snooze holds across a new start
        // of the home screen.
        app.top().finish();
        app.run(300);
        app.launch().run(3000);
        assertFalse(app.screen(), app.screen().contains("天未修改密码"));
    }

    @Test
    public void changeOpensTheResetScreenForTheUsersMobile() throws Exception {
        app.launch();
        assertTrue(app.screen(), app.waitFor("天未修改密码", 3000));
        app.click("去修改");
        app.run(500);
        assertTrue(String.valueOf(app.top()), app.top() instanceof AlterPwdActivity);
        assertTrue(app.screen(), app.screen().contains("13800000001"));
    }
}
