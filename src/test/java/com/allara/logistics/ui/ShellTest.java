/*
 * Tests the app shell end to end through AppDriver. Each test starts a fresh stub server with
 * consent already given, and some seed it first, by posting to its /stub endpoints or by changing
 * its maps through serverField. A company or driver account is then logged in through the server,
 * the launcher is started and the app runs in real time. Each test asserts on the shown text, the
 * top activity, the intents sent outside the app, or server state read by reflection. tearDown
 * closes every screen and stops the server.
 */
package com.allara.logistics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.allara.logistics.AppDriver;
import com.allara.logistics.ui.login.LoginActivity;
import com.privora.base.utils.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import com.allara.logistics.R;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

/** Jobs 2 (driver tabs), 3 (update), 4 (location prompt), 5 (location report), 6 (network return), 7 (token expiry), 16 (log out). */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().consented();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void driverSeesDeliveriesAndProfileOnly() throws Exception {
        app.loginAs("13900000002", "abc123456");
        app.launch().run(3000);
        assertTrue(app.top() instanceof MainActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("物流订单") && screen.contains("个人中心"));
        // The driver account must get the deliveries and profile tabs but not the company's order
        // hall.
        assertFalse(screen, screen.contains("接单大厅"));
    }

    @Test
    public void anExpiredTokenLeadsBackToLogin() throws Exception {
        app.loginAs("13800000001", "abc123456");
        // Emptying the server's token map makes the stored token unknown to it, so the requests
        // the app makes on launch are refused, and the app is expected to clear the local user and
        // return to LoginActivity.
        app.<Map<String, String>>serverField("tokens").clear();
        app.launch().run(3000);
        assertTrue(String.valueOf(app.top()), app.top() instanceof LoginActivity);
        assertFalse(UserUtil.INSTANCE.isLogin());
    }

    @Test
    public void logOutEndsTheSessionOnTheServer() throws Exception {
        String token = app.loginAs("13800000001", "abc123456").getToken();
        app.launch().run(3000);
        // click returns the driver after running 300 ms, so the profile tab and then its log-out
        // entry can be tapped in one chain.
        app.click("物流企业").click("退出登录");
        assertTrue(app.screen(), app.screen().contains("是否确认退出登录"));
        app.click("取消");
        assertTrue(UserUtil.INSTANCE.isLogin());
        // The extra 800 ms plus the 300 ms that click already ran puts 1100 ms between the cancel
        // and the next tap. That is past the one-second fast-click guard which toast() also waits
        // out.
        app.run(800).click("退出登录").click("退出").run(1500);
        assertFalse(UserUtil.INSTANCE.isLogin());
        // Logging out must also remove the token on the server, not only the local user.
        assertFalse(app.<Map<String, String>>serverField("tokens").containsKey(token));
    }

    /**
     * Posts JSON to the stub server and closes the response unread, to seed orders or the version
     * answer.
     */
    private void post(String path, String json) throws Exception {
        Request r = new Request.Builder().url(app.server.url() + path).post(RequestBody.create(json, MediaType.get("application/json"))).build();
        new OkHttpClient().newCall(r).execute().close();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        Map<String, byte[]> files = app.serverField("files");
        // Four bytes, the zip header that an APK file starts with, served as the download.
        files.put("app.apk", new byte[]{'P', 'K', 3, 4});
        // The lowest version equals the latest, which makes the update required; the close button
        // is therefore expected to be hidden.
        post("/stub/version", "{\"latestVersion\":\"1.2.0.0\",\"lowestVersion\":\"1.2.0.0\",\"versionDescribe\":\"修复了已知问题\","
                + "\"androidDownloadLink\":\"" + app.server.url() + "/files/app.apk\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        app.loginAs("13800000001", "abc123456");
        app.launch();
        assertTrue(app.screen(), app.waitFor("修复了已知问题", 3000));
        assertTrue(AppDriver.topWindow().findViewById(R.id.iv_close).getVisibility() == View.GONE);
        app.click("立即更新").run(1500);
        // The install shows up as an ACTION_VIEW intent with the APK MIME type, which the driver
        // puts in outside because it is not one of the app's own screens.
        assertTrue(app.outside.toString(), app.outside.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())
                && "application/vnd.android.package-archive".equals(i.getType())));
    }

    @Test
    public void anOptionalUpdateIsDeclinedByItsCloseButton() throws Exception {
        app.<Map<String, byte[]>>serverField("files").put("app.apk", new byte[]{'P', 'K', 3, 4});
        // Here the lowest version is below the latest, so the update is optional and can be
        // closed.
        post("/stub/version", "{\"latestVersion\":\"1.2.0.0\",\"lowestVersion\":\"1.0.0.0\",\"versionDescribe\":\"可选更新\","
                + "\"androidDownloadLink\":\"" + app.server.url() + "/files/app.apk\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        app.loginAs("13800000001", "abc123456");
        app.launch();
        assertTrue(app.screen(), app.waitFor("可选更新", 3000));
        AppDriver.topWindow().findViewById(R.id.iv_close).performClick();
        app.run(1500);
        assertFalse(app.screen(), app.screen().contains("可选更新"));
        assertFalse(app.outside.toString(), app.outside.stream().anyMatch(i -> "application/vnd.android.package-archive".equals(i.getType())));
    }

    @Test
    public void firstRunAsksForLocationAndGps() throws Exception {
        // Overrides the grant made by consented(), and GPS is switched off, so both the permission
        // prompt and the GPS prompt should appear.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.loginAs("13800000001", "abc123456");
        app.launch().run(1000);
        assertTrue(app.screen(), app.screen().contains(RuntimeEnvironment.getApplication().getString(R.string.location_tip)));
        app.click("去开启");
        assertTrue(app.screen(), app.screen().contains(RuntimeEnvironment.getApplication().getString(R.string.location_gps)));
        app.click("去开启");
        // After both prompts are answered, the screen must have requested fine location and sent
        // the location settings intent.
        assertTrue(java.util.Arrays.asList(shadowOf(app.top()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertTrue(app.outside.stream().anyMatch(i -> android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(i.getAction())));
        app.top().finish();
        app.run(300);
        // After a fresh launch the prompt must not come back, even though the permission is still
        // denied.
        app.launch().run(1000);
        assertFalse(app.screen(), app.screen().contains("权限申请"));
    }

    @Test
    public void theDriversLocationReachesTheServer() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.1291);
        fix.setLongitude(113.2644);
        fix.setTime(System.currentTimeMillis());
        Bundle place = new Bundle();
        place.putString("province", "广东省");
        place.putString("city", "广州市");
        // The province and city extras travel with the fix, which is then set as the last known
        // GPS location.
        fix.setExtras(place);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        java.lang.reflect.Field single = com.privora.base.location.LocationSDKManager.class.getDeclaredField("mInstance");
        single.setAccessible(true);
        // Clears the static LocationSDKManager instance so that it is built again in this test and
        // reads the location shadow set up above.
        single.set(null, null);
        String corp = app.loginAs("13800000001", "abc123456").getUserNo();
        app.launch().run(2000);
        Map<String, Map<String, Object>> users = app.serverField("users");
        // The company's record must stay without a _lat field: only the driver's login should
        // report a location.
        assertTrue(users.get(corp).get("_lat") == null);
        app.top().finish();
        app.run(300);
        String driver = app.loginAs("13900000002", "abc123456").getUserNo();
        app.launch().run(2000);
        // Compared by prefix so that the form of the stored number does not matter; 23.1291 starts
        // with "23.129".
        assertTrue(String.valueOf(users.get(driver)), String.valueOf(users.get(driver).get("_lat")).startsWith("23.129"));
        assertTrue(String.valueOf(users.get(driver).get("_lng")).startsWith("113.264"));
    }

    /** The hall's list: the RecyclerView of HomeFragment that holds the orders. */
    private androidx.recyclerview.widget.RecyclerView hall() {
        // Returns null when the top screen holds no HomeFragment.
        for (androidx.fragment.app.Fragment f : ((MainActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.allara.logistics.ui.home.HomeFragment) return f.requireView().findViewById(R.id.recycler_view);
        }
        return null;
    }

    @Test
    public void theHallLoadsAgainWhenTheNetworkComesBack() throws Exception {
        // Ten orders, exactly one page of the hall.
        for (int i = 0; i < 10; i++) post("/stub/order", "{}");
        app.loginAs("13800000001", "abc123456");
        app.launch().run(3000);
        int before = hall().getAdapter().getItemCount();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network and a connectivity broadcast the app sees itself as offline, and
        // the hall must keep its count.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.run(1000);
        assertTrue(hall().getAdapter().getItemCount() == before);
        post("/stub/order", "{}");
        String newest = null;
        // The newest order is taken as the last one the server's map yields.
        for (Map<String, Object> o : app.<Map<String, Map<String, Object>>>serverField("orders").values()) newest = (String) o.get("orderId");
        shadowOf(cm).setActiveNetworkInfo(online);
        // Restoring the saved network info and broadcasting again should make the hall reload from
        // the server.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.run(2000);
        // one page (10): at the start the hall asks twice (onRefresh and startHttp), so before may hold one or two pages
        assertEquals(10, hall().getAdapter().getItemCount());
        // The reloaded page must show the order that was added while offline.
        assertTrue(AppDriver.texts(hall()), AppDriver.texts(hall()).contains(newest));
    }
}
