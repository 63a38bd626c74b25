/*
 * Exercises the driver's delivery list and detail screens with a logged-in driver. Each test reads
 * deliveries straight from the server over HTTP with the driver's token to pick a delivery number,
 * works the screens, and reads the delivery back to check its status and voucher fields. Dialogs
 * are taken as the top window, and their pictures are filled with app.pick. offline() stops the
 * server to test network-error toasts, and fix() feeds a GPS location through the shadow
 * LocationManager for steps that need a fix. The view-search helpers skip anything not shown on
 * screen, so rows on the pager's other pages never match.
 */
package com.allara.logistics.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.allara.logistics.ui.MainActivity;
import com.allara.logistics.ui.pic.ShowPictureAct;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privora.base.location.LocationSDKManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServer;

/** Jobs 24–29: the driver's deliveries, waybill, pickup, arrival, detail and picture, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class DriverDeliveriesTest {
    private AppDriver app;
    /**
     * The driver's token; get() and the direct pickup request send it as a Bearer header.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().consented();
        // GPS is enabled on the shadow LocationManager so that a location sent later by fix() can
        // reach the app.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        token = app.loginAs("13900000002", "abc123456").getToken();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void driverSeesDeliveriesByStatusTab() throws Exception {
        // Status 0 means waiting for pickup and 1 means in transit. Pickup moves a delivery from 0
        // to 1, and arrival moves it to 5.
        String waiting = firstNo("0"), moving = firstNo("1");
        app.launch().run(3000);
        // The first tab must show the waiting delivery and not the moving one. shown() reads only
        // visible views, so the pager's other pages do not count.
        assertTrue(shown(), shown().contains(waiting) && !shown().contains(moving));
        app.top().recreate(); // as after a configuration change: the lists keep their status
        app.run(3000);
        assertTrue(shown(), shown().contains(waiting) && !shown().contains(moving));
        tab("配送中");
        assertTrue(shown(), shown().contains(moving) && !shown().contains(waiting));
        tab("全部");
        // An empty status reads the unfiltered list, whose first delivery must appear on the all
        // tab.
        assertTrue(shown(), shown().contains(firstNo("")));
    }

    @Test
    public void driverUploadsTheWaybill() throws Exception {
        String no = firstNo("0");
        app.launch().run(3000);
        row(no).findViewById(R.id.tv_transport_on).performClick();
        app.run(1000);
        View dialog = AppDriver.topWindow();
        TextView number = dialog.findViewById(R.id.tv_transport_no);
        number.setText("123456789012345678901234");
        app.click("保存");
        // Without a picture, saving only shows this toast.
        assertEquals("请上传电子运单图片", ShadowToast.getTextOfLatestToast());
        app.pick(dialog.findViewById(R.id.uv_get_oil_one));
        // A 23-character number disables the save button, while the 24-character number typed next
        // enables it again.
        number.setText("12345678901234567890123");
        assertFalse(dialog.findViewById(R.id.btn_add).isEnabled());
        number.setText("123456789012345678901234");
        app.click("保存").run(1000);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        JsonObject d = delivery(no);
        assertEquals("123456789012345678901234", d.get("transportNo").getAsString());
        // The saved voucher must be a path under /files/ on the server.
        assertTrue(d.get("transportVouchers").getAsString().contains("/files/"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void driverConfirmsPickupWithVoucherAndTime() throws Exception {
        // planAnother makes a second waiting delivery for the same driver. Opening and closing its
        // dialog must leave it at status 0, which the last assertion checks.
        String no = firstNo("0"), other = planAnother(no);
        app.launch().run(3000);
        row(other).findViewById(R.id.tv_confirm_oil).performClick();
        app.run(500);
        AppDriver.topWindow().findViewById(R.id.iv_close).performClick();
        app.run(1100);
        row(no).findViewById(R.id.tv_confirm_oil).performClick();
        app.run(500);
        View dialog = AppDriver.topWindow();
        app.click("提交");
        // The missing voucher is reported before the missing time, so the toasts come in this
        // order.
        assertEquals("请上传提油结单凭证", ShadowToast.getTextOfLatestToast());
        app.pick(dialog.findViewById(R.id.uv_get_oil_one));
        app.click("提交");
        assertEquals("请输入预计送达时间", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.et_about_time).performClick();
        // The time field is filled by tapping it and confirming the picker before submitting.
        app.run(300).click("确定").click("提交").run(1500);
        assertEquals("提交成功,订单已是配送中状态", ShadowToast.getTextOfLatestToast());
        JsonObject d = delivery(no);
        // Pickup moves the delivery from 0 to 1 and saves its vouchers and an expected arrival
        // time.
        assertEquals(1, d.get("deliveryStatus").getAsInt());
        assertTrue(d.get("finishPickupVouchers").getAsString().contains("/files/"));
        assertFalse(d.get("expectArrivedTime").isJsonNull());
        assertEquals(0, delivery(other).get("deliveryStatus").getAsInt());
    }

    @Test
    public void aWaybillSaveWithoutNetworkSaysSo() throws Exception {
        String no = firstNo("0");
        app.launch().run(3000);
        row(no).findViewById(R.id.tv_transport_on).performClick();
        app.run(1000);
        View dialog = AppDriver.topWindow();
        ((TextView) dialog.findViewById(R.id.tv_transport_no)).setText("123456789012345678901234");
        app.pick(dialog.findViewById(R.id.uv_get_oil_one));
        // Going offline only after the dialog is filled means only the save request itself meets
        // the stopped server.
        offline();
        app.click("保存").run(1500);
        assertEquals("当前网络不通，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickupWithoutNetworkSaysSo() throws Exception {
        String no = firstNo("0");
        app.launch().run(3000);
        row(no).findViewById(R.id.tv_confirm_oil).performClick();
        app.run(500);
        View dialog = AppDriver.topWindow();
        app.pick(dialog.findViewById(R.id.uv_get_oil_one));
        dialog.findViewById(R.id.et_about_time).performClick();
        app.run(300).click("确定");
        offline();
        app.click("提交").run(1500);
        assertEquals("当前网络不通，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void driverConfirmsArrivalOnlyWithALocationFix() throws Exception {
        String no = firstNo("1");
        // Called before launch so the app starts from a location manager with no fix left over
        // from another test.
        freshLocation();
        app.launch().run(3000);
        tab("配送中");
        row(no).findViewById(R.id.tv_confirm_oil).performClick();
        app.run(500);
        // Without a fix, the arrival dialog must not open.
        assertFalse(app.screen(), app.screen().contains("上传送达凭证"));
        fix();
        row(no).findViewById(R.id.tv_confirm_oil).performClick();
        app.run(500);
        View dialog = AppDriver.topWindow();
        assertTrue(app.screen(), app.screen().contains("上传送达凭证"));
        app.click("提交");
        assertEquals("请上传客户签收凭证", ShadowToast.getTextOfLatestToast());
        app.pick(dialog.findViewById(R.id.uv_get_oil_one));
        app.click("提交").run(1500);
        assertEquals("提交成功,订单已送达", ShadowToast.getTextOfLatestToast());
        JsonObject d = delivery(no);
        // Arrival moves the delivery from 1 to 5.
        assertEquals(5, d.get("deliveryStatus").getAsInt());
        assertTrue(d.get("arrivedVouchers").getAsString().contains("/files/"));
    }

    @Test
    public void deliveryDetailShowsItsVouchers() throws Exception {
        String no = firstNo("1");
        app.launch().run(3000);
        tab("配送中");
        // rl_address opens the detail screen, unlike tv_confirm_oil and tv_transport_on, which
        // open dialogs on the list.
        row(no).findViewById(R.id.rl_address).performClick();
        app.run(1500);
        Activity detail = app.top();
        assertTrue(detail instanceof LogisticOrderDetailActivity);
        assertTrue(app.screen(), app.screen().contains("配送订单详情") && app.screen().contains(no) && app.screen().contains("确认送达"));
        detail.findViewById(R.id.uv_get_statement_one).performClick();
        app.run(500);
        assertTrue(app.top() instanceof ShowPictureAct);
        String url = app.top().getIntent().getStringArrayListExtra("datas").get(0);
        // The first URL passed to the picture viewer must equal the whole finishPickupVouchers
        // value stored for this delivery.
        assertEquals(delivery(no).get("finishPickupVouchers").getAsString(), url);

        // An id with no matching delivery must end in the not-found toast.
        app.start(new Intent(RuntimeEnvironment.getApplication(), LogisticOrderDetailActivity.class)
                .putExtra(LogisticOrderDetailActivity.TRANSPORT_ID_KEY, "PS0"));
        app.run(1000);
        assertEquals("配送单不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailConfirmsPickupThenArrival() throws Exception {
        String no = firstNo("0");
        freshLocation();
        app.launch().run(3000);
        row(no).findViewById(R.id.rl_address).performClick();
        app.run(1500);
        Activity detail = app.top();
        app.click("确认提油");
        assertFalse(app.screen(), app.screen().contains("上传提油凭证"));
        fix();
        app.run(1000).click("确认提油"); // the button ignores a second tap within a second
        View dialog = AppDriver.topWindow();
        app.pick(dialog.findViewById(R.id.uv_get_oil_one));
        app.pick(dialog.findViewById(R.id.uv_get_oil_two));
        dialog.findViewById(R.id.et_about_time).performClick();
        app.run(300).click("确定").click("提交").run(1500);
        assertEquals(1, delivery(no).get("deliveryStatus").getAsInt());
        // Two picked pictures are stored as two comma-separated vouchers.
        assertEquals(2, delivery(no).get("finishPickupVouchers").getAsString().split(",").length);
        assertTrue(app.screen(), app.screen().contains("确认送达") && app.screen().contains("预计送达时间"));
        // After pickup, the same detail activity must show the arrival button, the expected time
        // and both vouchers.
        assertTrue(detail.findViewById(R.id.uv_get_statement_one).isShown() && detail.findViewById(R.id.uv_get_statement_two).isShown());
        app.run(1000).click("确认送达");
        dialog = AppDriver.topWindow();
        app.pick(dialog.findViewById(R.id.uv_get_oil_one));
        app.click("提交").run(1500);
        assertEquals("提交成功,订单已送达", ShadowToast.getTextOfLatestToast());
        assertEquals(5, delivery(no).get("deliveryStatus").getAsInt());
    }

    @Test
    public void pickupAlreadyMadeElsewhereLeavesTheListLikeASuccess() throws Exception {
        String no = firstNo("0");
        app.launch().run(3000);
        Activity main = app.top();
        row(no).findViewById(R.id.tv_confirm_oil).performClick();
        app.run(500);
        View dialog = AppDriver.topWindow();
        app.pick(dialog.findViewById(R.id.uv_get_oil_one));
        dialog.findViewById(R.id.et_about_time).performClick();
        app.run(300).click("确定");
        // Confirms pickup directly on the server with the same token, so the app's own submit
        // finds the delivery already picked up.
        Request other = new Request.Builder().url(app.server.url() + "/mall/deliveryPlan/confirmPickUp").header("Authorization", "Bearer " + token)
                .post(RequestBody.create("{\"deliveryNo\":\"" + no + "\",\"finishPickupVouchers\":\"x.png\"}", MediaType.get("application/json"))).build();
        new OkHttpClient().newCall(other).execute().close();
        app.click("提交").run(1500);
        assertEquals("提交失败,该单已提油", ShadowToast.getTextOfLatestToast());
        // On this failure the old main screen finishes and a new MainActivity takes its place, as
        // after a successful pickup.
        assertTrue(main.isFinishing() || main.isDestroyed());
        assertTrue(app.top() instanceof MainActivity && app.top() != main);
    }

    @Test
    @Config(shadows = DriverDeliveriesTest.FileImageDecoder.class)
    public void pictureLongPressSavesToTheGalleryOnceStorageIsGranted() throws Exception {
        ArrayList<String> pics = new ArrayList<>();
        pics.add(app.server.url() + "/files/seed.png");
        pics.add(app.server.url() + "/files/seed.png");
        // pos 1 opens the viewer on the second of the two pictures, as the next assertion checks.
        Activity show = app.start(new Intent(RuntimeEnvironment.getApplication(), ShowPictureAct.class).putExtra("datas", pics).putExtra("pos", 1));
        app.run(500);
        ViewPager pager = show.findViewById(R.id.photo_viewPager);
        assertEquals(1, pager.getCurrentItem());
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.photo_view).performLongClick();
        app.run(1000);
        // A long press asks whether to save the picture. Cancel must close the prompt, while save
        // must request WRITE_EXTERNAL_STORAGE with request code 1001.
        assertTrue(app.screen(), app.screen().contains("是否保存图片到相册？"));
        app.click("取消");
        assertFalse(app.screen().contains("是否保存图片到相册？"));
        pager.getChildAt(0).findViewById(R.id.photo_view).performLongClick();
        app.run(1000);
        app.click("保存");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(show).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1001, shadowOf(show).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is set on the application and then delivered to the activity by hand, in place
        // of the system's prompt result.
        show.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = null;
        // The saved picture is found through the media-scanner broadcast. The last such broadcast
        // is kept, and its file must exist with a non-empty length.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) scan = i;
        assertTrue(scan != null && new File(scan.getData().getPath()).length() > 0);
    }

    /** Host gap: Robolectric's legacy ImageDecoder lacks the file-descriptor decoder that MediaStore.insertImage uses on SDK 35. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) throws IOException {
            // Wraps the descriptor in a FileInputStream and hands it to the stream-based decoder
            // with a 16384-byte buffer. length is not passed on.
            return nCreate(new java.io.FileInputStream(fd), new byte[16384], preferAnimation, source);
        }
    }

    // ---- helpers

    /** The network goes away: the server no longer answers. */
    private void offline() {
        // Toasts are cleared first, so a later assertion can only see a toast raised after the
        // server stopped.
        ShadowToast.reset();
        app.server.stop();
    }

    private JsonElement get(String path) throws Exception {
        Request request = new Request.Builder().url(app.server.url() + path).header("Authorization", "Bearer " + token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Returns the data member of the JSON reply. It throws if the body is not a JSON
            // object.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("data");
        }
    }

    /** A second delivery waiting for pickup: the company plans its unassigned order for the same car and driver. */
    private String planAnother(String no) throws Exception {
        List<Map<String, Object>> plans = app.serverField("plans");
        Map<String, Map<String, Object>> orders = app.serverField("orders");
        // Finds the plan for the given delivery, then its order's company, then that company's
        // first order in status 6. It then calls the server's private savePlan with the same
        // vehicle and driver and a load of 25. Each findFirst().get() throws if its lookup finds
        // nothing.
        Map<String, Object> p = plans.stream().filter(x -> no.equals(x.get("deliveryNo"))).findFirst().get();
        Object corp = orders.get(p.get("logisticOrderId")).get("_corp");
        Object order = orders.values().stream().filter(o -> corp.equals(o.get("_corp")) && 6 == (int) o.get("status")).findFirst().get().get("orderId");
        Method save = StubServer.class.getDeclaredMethod("savePlan", Map.class, String.class, List.class);
        save.setAccessible(true);
        save.invoke(app.server, Map.of("userNo", corp), order, List.of(Map.of("vehicleId", p.get("vehicleId"), "driverId", p.get("driverId"), "loadNum", "25")));
        // The new delivery number is read from the last plan, so this relies on savePlan appending
        // to that list.
        return (String) plans.get(plans.size() - 1).get("deliveryNo");
    }

    private String firstNo(String status) throws Exception {
        // An empty status drops the deliveryStatus filter. Only the first page of 20 is read, and
        // an empty page makes list.get(0) throw.
        JsonArray list = get("/app/logistic/deliveryPlanOrder?pageNo=1&pageSize=20" + (status.isEmpty() ? "" : "&deliveryStatus=" + status)).getAsJsonArray();
        return list.get(0).getAsJsonObject().get("deliveryNo").getAsString();
    }

    private JsonObject delivery(String no) throws Exception {
        return get("/app/logistic/deliveryPlanOrder/" + no).getAsJsonObject();
    }

    /** Texts the user can see: shown views inside the screen (not the pager's other pages). */
    private String shown() {
        StringBuilder out = new StringBuilder();
        visible(AppDriver.topWindow(), out);
        return out.toString();
    }

    private static void visible(View v, StringBuilder out) {
        // A view counts only when it is shown and part of it lies inside the window. Once a parent
        // fails this test, its whole subtree is skipped.
        if (v == null || !v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visible(((ViewGroup) v).getChildAt(i), out);
    }

    /** The list row showing this delivery number, on the page the user sees. */
    private View row(String no) {
        View v = findShown(AppDriver.topWindow(), no);
        if (v == null) throw new AssertionError("no row " + no + ":\n" + shown());
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static View findShown(View v, String text) {
        if (v == null || !v.isShown() || !v.getGlobalVisibleRect(new Rect())) return null;
        // contentEquals compares the whole CharSequence, so styled text still matches but a
        // partial match does not.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findShown(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps a status tab and lets the pager scroll to it (the frames Robolectric does not draw). */
    private void tab(String title) {
        app.click(title);
        // The pager is found from the root of the visible title view. A title that is not on
        // screen makes findShown return null and this line throw.
        ViewPager pager = (ViewPager) findShown(AppDriver.topWindow(), title).getRootView().findViewById(R.id.viewpager);
        // Calls computeScroll 20 times with 50 ms between, about one second in all, to step the
        // pager to the new page. A further second then lets that page settle.
        for (int t = 0; t < 20; t++) {
            pager.computeScroll();
            app.run(50);
        }
        app.run(1000);
    }

    /** The process-wide LocationSDKManager must use this test's device, with no fix yet. */
    private static void freshLocation() throws Exception {
        Field one = LocationSDKManager.class.getDeclaredField("mInstance");
        one.setAccessible(true);
        // Setting the static mInstance to null drops the existing manager, so the app must build a
        // new one.
        one.set(null, null);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The device gets a location fix with its place names (Guangzhou, Tianhe). */
    private void fix() {
        LocationManager lm = locationManager();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(23.13);
        l.setLongitude(113.32);
        // The current time keeps the fix recent; the extras carry place names under the keys
        // province, city, country, address and adCode.
        l.setTime(System.currentTimeMillis());
        Bundle x = new Bundle();
        x.putString("province", "广东省");
        x.putString("city", "广州市");
        x.putString("country", "中国");
        x.putString("address", "广州市天河区黄埔大道西100号");
        x.putString("adCode", "440106");
        l.setExtras(x);
        shadowOf(lm).simulateLocation(l);
        // Half a second lets the app receive the location before the next tap.
        app.run(500);
    }
}
