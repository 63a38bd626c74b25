/*
 * Robolectric tests of EvnActivity, the environment switch. Choosing a row and confirming with 确定
 * stores new API and H5 hosts in AppLocalData, logs the user out and ends the process.
 * confirmEndingTheProcess turns the System.exit in that path into an exception so the test
 * survives and can check the kill. One test then starts a second StubServer, points the stored URL
 * at it, and shows that the about screen's version check reaches it. Confirming with no row chosen
 * keeps the host but still logs out, while cancel keeps everything.
 */
package com.allara.logistics.ui.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.allara.logistics.ui.about.AboutUsActivity;
import com.privora.base.AppLocalData;
import com.privora.base.utils.UserUtil;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

import server.StubServer;

/** Job 48: the environment switch, which takes effect after the app restarts. */
@RunWith(RobolectricTestRunner.class)
public class EvnActivityTest {
    private AppDriver app;
    /**
     * The shared AppLocalData instance, read directly to check the stored hosts.
     */
    private final AppLocalData local = AppLocalData.Companion.getInstance();

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().consented();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Taps the dialog's 确定, whose handler ends the process: System.exit is refused and reported. */
    private void confirmEndingTheProcess() {
        // A temporary SecurityManager allows every permission but vetoes exit, so System.exit(0)
        // throws instead of stopping the JVM. The previous manager is restored in finally either
        // way. Reaching fail means the click returned without trying to exit.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            app.click("确定");
            fail("the process was not ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Besides exiting, the handler kills its own pid, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        app.run(300);
    }

    private Intent screen(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * Returns the trimmed text of the last row whose receipt_cb is checked, or null when none is.
     * Only rows that currently have views in the RecyclerView are seen.
     */
    private static String checkedRow(EvnActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_env_list);
        String checked = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((CheckBox) row.findViewById(R.id.receipt_cb)).isChecked()) checked = AppDriver.texts(row).trim();
        }
        return checked;
    }

    @Test
    public void switchStoresTheHostLogsOutAndRequestsFollowItAfterRestart() throws Exception {
        app.loginAs("13800000001", "abc123456");
        app.launch().run(3000);
        app.click("物流企业").click("切换环境");
        assertTrue(app.top() instanceof EvnActivity);
        // The newline after 生产 means 生产 must end a line of the screen text, not just begin a
        // longer label.
        assertTrue(app.screen(), app.screen().contains("生产\n") && app.screen().contains("DEV环境"));
        app.click("测试test15").click("确定");
        assertTrue(app.screen(), app.screen().contains("修改环境需要重启APP生效，确定更换环境吗？"));
        confirmEndingTheProcess();
        // The test15 hosts are stored before the process ends, and the login is cleared.
        assertEquals("https://supply-api-test15.test.example", local.getUrl());
        assertEquals("https://h5-test15.test.example/#/", local.getH5Url());
        assertFalse(UserUtil.INSTANCE.isLogin());
        // After the exit path the top activity is either gone or finishing.
        assertTrue(app.top() == null || app.top().isFinishing());

        // Reopening EvnActivity shows the stored choice both in the header and in the checked row.
        EvnActivity restarted = (EvnActivity) app.start(screen(EvnActivity.class));
        assertTrue(app.screen(), app.screen().contains("当前环境ENV：测试test15"));
        assertEquals("测试test15", checkedRow(restarted));
        restarted.finish();

        // Pointed at a second stubs/server (a host the test owns): the app's next request goes there.
        StubServer other = StubServer.start(0);
        try {
            // The second server gets its own version JSON, then saveURL points the app at it. The
            // 另一环境 text can only come from that server, and finally stops the server even when an
            // assertion fails.
            new OkHttpClient().newCall(new Request.Builder().url(other.url() + "/stub/version").post(RequestBody.create(
                    "{\"latestVersion\":\"9.0.0.0\",\"versionDescribe\":\"另一环境\"}", MediaType.get("application/json"))).build()).execute().close();
            local.saveURL(other.url());
            app.run(300).start(screen(AboutUsActivity.class));
            app.click("检查更新");
            assertTrue(app.screen(), app.waitFor("另一环境", 3000));
        } finally {
            other.stop();
        }
    }

    @Test
    public void confirmWithoutAChoiceKeepsTheHostAndCancelKeepsAll() throws Exception {
        // The starting host is kept so the test can show it is unchanged both after cancel and
        // after a confirm with nothing chosen.
        String stub = local.getUrl();
        app.loginAs("13800000001", "abc123456");
        EvnActivity evn = (EvnActivity) app.start(screen(EvnActivity.class));
        // With no stored choice the header ends right after the colon and no row is checked.
        assertTrue(app.screen(), app.screen().contains("当前环境ENV：\n"));
        assertEquals(null, checkedRow(evn));

        app.click("测试test19");
        assertEquals("测试test19", checkedRow(evn));
        // 确定 opens the restart dialog. Cancel leaves the screen up, the host unchanged and the
        // user logged in.
        app.click("确定").click(RuntimeEnvironment.getApplication().getString(R.string.cancel));
        assertTrue(app.top() instanceof EvnActivity);
        assertEquals(stub, local.getUrl());
        assertTrue(UserUtil.INSTANCE.isLogin());

        app.top().finish();
        app.run(300).start(screen(EvnActivity.class));
        // On a fresh screen nothing is checked, yet 确定 still takes the exit path: the host stays
        // the same but the user is logged out.
        app.click("确定");
        confirmEndingTheProcess();
        assertEquals(stub, local.getUrl());
        assertFalse(UserUtil.INSTANCE.isLogin());
    }
}
