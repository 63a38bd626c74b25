/*
 * Robolectric tests of the about screen. Each test starts from a consented, logged-in app that has
 * gone through 物流企业 to 关于我们, and setup checks that AboutUsActivity is on top. Tests steer the
 * version check by posting JSON to the test server's /stub/version endpoint before tapping 检查更新.
 * They then follow the update prompt, the two agreement pages and the customer-service call
 * through permission requests with codes 1001 and 888. Permission outcomes come from granting
 * through the application shadow or from calling onRequestPermissionsResult directly. Outgoing
 * intents are read from the last entry of app.outside.
 */
package com.allara.logistics.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.privora.base.ui.BaseWebViewActivity;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/** Job 47: about us — update check, agreements, call customer service. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().consented();
        app.loginAs("13800000001", "abc123456");
        app.launch().run(3000);
        app.click("物流企业").click("关于我们");
        // Setup fails here if the menu path did not reach the about screen, so a later failure
        // points at the feature and not at navigation.
        assertEquals(AboutUsActivity.class, app.top().getClass());
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Posts the JSON to /stub/version, whose answer the app's 检查更新 then shows. The response is
     * closed at once because only the server-side change matters. Call it before tapping 检查更新.
     */
    private void setVersion(String json) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(app.server.url() + "/stub/version")
                .post(RequestBody.create(json, MediaType.get("application/json"))).build()).execute().close();
    }

    @Test
    public void offersTheNewVersionOpensBothAgreementsAndCallsService() throws Exception {
        // A newer latestVersion with no lowestVersion gives an optional update: the dialog shows
        // versionDescribe under 发现新版本.
        setVersion("{\"latestVersion\":\"1.2.0.0\",\"versionDescribe\":\"修复已知问题\"}");
        app.click("检查更新");
        assertTrue(app.screen(), app.waitFor("修复已知问题", 3000));
        assertTrue(app.screen().contains("发现新版本"));
        app.click("立即更新");
        // 立即更新 first asks for storage permission under request code 1001. The last test answers
        // READ_EXTERNAL_STORAGE with the same code.
        assertEquals(1001, shadowOf(app.top()).getLastRequestedPermission().requestCode);
        app.run(1000); // the screen drops taps within a second of the last one

        // Each row pairs the link text with the title the web view must receive. The url extra
        // carries the page markup, so the check looks for that title inside an h3 tag.
        for (String[] row : new String[][]{{"用户协议", "物流服务协议"}, {"隐私政策", "隐私政策"}}) {
            app.click(row[0]).run(1500);
            assertEquals(BaseWebViewActivity.class, app.top().getClass());
            assertEquals(row[1], app.top().getIntent().getStringExtra("title"));
            assertTrue(app.top().getIntent().getStringExtra("url").contains("<h3>" + row[1] + "</h3>"));
            // Finishing the web page and idling brings the about screen back, so the next row's
            // link can be clicked.
            app.top().finish();
            app.run(300);
        }

        // With CALL_PHONE already granted, 联系客服 goes straight to the number dialog and 呼叫 sends
        // ACTION_CALL with no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.click("联系客服");
        assertTrue(app.screen(), app.screen().contains("客服电话 400-000-0000"));
        app.click("呼叫");
        Intent call = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialog shows the number with dashes, but the tel: URI carries the digits only.
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void anAgreementPageCallsServiceThroughItsScriptBridge() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The one-second run comes before the first tap because the screen drops taps made within
        // a second of the last one.
        app.run(1000).click("用户协议").run(1500);
        // Builds the page's script bridge by hand and calls goCommonAction from another thread,
        // the way page script reaches a WebView bridge. join waits for the call, and run(300) lets
        // the work it posts to the UI finish. The toPhoneCall event opens the same service dialog
        // as the 联系客服 button.
        BaseWebViewActivity.JSCallJavaInterface bridge = new BaseWebViewActivity.JSCallJavaInterface(app.top(), null);
        Thread script = new Thread(() -> bridge.goCommonAction("{\"event\":\"toPhoneCall\"}"));
        script.start();
        script.join();
        app.run(300);
        assertTrue(app.screen(), app.screen().contains("客服电话 400-000-0000"));
    }

    @Test
    public void sameVersionOffersNothingForcedUpdateHidesCloseAndDeniedCallLeadsToSettings() throws Exception {
        // Without setVersion, the test server reports no newer version, so no 发现新版本 dialog
        // appears.
        app.click("检查更新").run(1500);
        assertFalse(app.screen(), app.screen().contains("发现新版本"));
        // Finishing and reopening through 关于我们 gives a fresh about screen for the next check.
        app.top().finish();
        app.run(300).click("关于我们");

        // Setting lowestVersion as well as latestVersion makes the update forced. The dialog's
        // iv_close in the top window must then not be shown.
        setVersion("{\"latestVersion\":\"1.3.0.0\",\"lowestVersion\":\"1.2.0.0\",\"versionDescribe\":\"必须更新\"}");
        app.click("检查更新");
        assertTrue(app.waitFor("必须更新", 3000));
        assertFalse(AppDriver.topWindow().findViewById(R.id.iv_close).isShown());
        app.click("立即更新");

        // The activity is kept so that onRequestPermissionsResult can be called on it directly,
        // with no system prompt in between.
        AboutUsActivity about = (AboutUsActivity) app.top();
        app.run(1000).click("联系客服");
        assertTrue(app.screen(), app.screen().contains("物流申请访问电话权限"));
        assertEquals(888, shadowOf(about).getLastRequestedPermission().requestCode);
        // A denial while the rationale flag is unset leads to the 去设置 prompt, which opens the
        // app-details settings screen.
        about.onRequestPermissionsResult(888, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        app.run(300);
        assertTrue(app.screen(), app.screen().contains("去设置"));
        app.click("去设置");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.outside.get(app.outside.size() - 1).getAction());
    }

    @Test
    public void aStorageRefusalStillDownloadsAndACallRefusalIsNotAskedAgainAtOnce() throws Exception {
        // The download link is a path on the test server, so 立即更新 can start a download whose
        // notification is checked below.
        setVersion("{\"latestVersion\":\"1.2.0.0\",\"versionDescribe\":\"修复已知问题\",\"androidDownloadLink\":\"" + app.server.url() + "/files/none.apk\"}");
        AboutUsActivity about = (AboutUsActivity) app.top();
        app.click("检查更新");
        assertTrue(app.screen(), app.waitFor("修复已知问题", 3000));
        app.click("立即更新");
        assertEquals(1001, shadowOf(about).getLastRequestedPermission().requestCode);
        // refused once, not for good: the system would show the prompt again
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        about.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        app.run(1500);
        assertEquals(1001, shadowOf(about).getLastRequestedPermission().requestCode);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty()); // the download went ahead

        app.click("联系客服");
        // The request is kept as an object, so the identity check below shows that no new request,
        // not even one with the same code, follows the refusal.
        ShadowActivity.PermissionsRequest asked = shadowOf(about).getLastRequestedPermission();
        assertEquals(888, asked.requestCode);
        // With the rationale flag true the refusal is not final, so the app neither asks again at
        // once nor shows the rationale text.
        pm.setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        about.onRequestPermissionsResult(888, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        app.run(300);
        assertTrue(asked == shadowOf(about).getLastRequestedPermission());
        assertFalse(app.screen(), app.screen().contains("应用程序需要访问你的拨打电话权限"));
    }
}
