/*
 * Exercises the dispatch plan screen of a company order that the server holds with status 6,
 * reached from that order's row in the launcher's order list. pendingOrder reads the server's
 * order map to choose the order, open finds its row and taps the plan link, and each test then
 * fills vehicle, driver, quantity and photos and saves. Save results are read from the latest
 * toast and from the plan records the server stored. Photos pass through a PNG written to the
 * public pictures folder, the picker's grid, and a result intent handed straight back to the plan
 * activity. The 2000dp screen height gives the RecyclerView room to lay out every plan row at
 * once.
 */
package com.allara.logistics.ui.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Job 23: the dispatch plan of a company order, from the order list's 配送计划. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TransportPlanTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().consented();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Taps the save label, waits, then compares the latest toast; field checks and server replies
     * both arrive this way.
     */
    private void save(String expected) {
        app.click("完成").run(1500);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    private void pick(int id) {
        // Opens the chooser for this field and accepts its default choice with the confirm button.
        app.top().findViewById(id).performClick();
        app.run(300);
        app.click("确定");
    }

    @SuppressWarnings("unchecked")
    private String pendingOrder() throws Exception {
        // The login's user number is the company whose orders are searched.
        String corp = app.loginAs("13800000001", "abc123456").getUserNo();
        // serverField exposes the server's order map; an order of this company with status 6 is
        // returned, and the test fails when there is none.
        for (Map<String, Object> o : ((Map<String, Map<String, Object>>) app.serverField("orders")).values())
            if (corp.equals(o.get("_corp")) && 6 == (int) o.get("status")) return (String) o.get("orderId");
        throw new AssertionError();
    }

    /** From the launcher's 物流订单 list, the order row's 配送计划. */
    private void open(String id) {
        app.launch().run(3000);
        View row = AppDriver.find(AppDriver.topWindow(), id);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.tv_deliver_plan).performClick();
        app.run(2500);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void photosAreUploadedAndTheWaybillQrFillsItsNumber() throws Exception {
        String id = pendingOrder();
        // Read permission lets the picture picker list the public pictures folder.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        open(id);
        android.app.Activity plan = app.top();
        photo(plan, R.id.uv_get_oil_one, new java.awt.image.BufferedImage(120, 80, java.awt.image.BufferedImage.TYPE_INT_RGB));
        // Encodes the waybill text as a 240 by 240 QR matrix, then copies it pixel by pixel, black
        // for set modules and white elsewhere, so the photo can be scanned.
        com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter().encode("YD440300202612170000000042", com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        java.awt.image.BufferedImage waybill = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) waybill.setRGB(x, y, qr.get(x, y) ? 0 : 0xFFFFFF);
        photo(plan, R.id.uv_get_waybill_one, waybill);
        // The waybill field receives the encoded text without its two leading letters.
        assertEquals("440300202612170000000042", ((EditText) plan.findViewById(R.id.et_waybill)).getText().toString());
        pick(R.id.tv_select_car);
        pick(R.id.tv_driver);
        ((EditText) plan.findViewById(R.id.et_plan_num)).setText("10");
        // 25 tons are pending on a fresh order (see the other test) and 10 are planned here, so
        // the toast reports 15 left.
        save("保存成功,未分配数量为15吨");
        List<Map<String, Object>> plans = (List<Map<String, Object>>) app.serverField("plans");
        // The newest plan record is the last one in the server's list.
        Map<String, Object> row = plans.get(plans.size() - 1);
        assertTrue(row.toString(), ((String) row.get("pickupVouchers")).startsWith(app.server.url() + "/files/"));
        assertTrue(row.toString(), ((String) row.get("transportVouchers")).startsWith(app.server.url() + "/files/"));
        assertEquals("440300202612170000000042", row.get("transportNo"));
    }

    /** Takes the image as the row's photo in the slot: the picker's one picture, returned to the plan screen. */
    private void photo(android.app.Activity plan, int slot, java.awt.image.BufferedImage image) throws Exception {
        // Empties the pictures folder and writes only this image, named after the slot id, so the
        // picker shows exactly one picture.
        java.io.File pics = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        pics.mkdirs();
        for (java.io.File f : pics.listFiles()) f.delete();
        javax.imageio.ImageIO.write(image, "png", new java.io.File(pics, slot + ".png"));
        plan.findViewById(slot).performClick();
        app.run(500);
        android.app.Activity selector = app.top();
        // Clicks grid position 1 as the single picture, after which the confirm label reads 1 of
        // 1.
        grid(selector.getWindow().getDecorView()).performItemClick(null, 1, 1);
        app.click("确定(1/1)");
        // The picker's result intent is handed to the plan activity's onActivityResult through
        // reflection with request code 5001, and the run lets the upload finish.
        java.lang.reflect.Method result = android.app.Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, android.content.Intent.class);
        result.setAccessible(true);
        result.invoke(plan, 5001, android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(selector).getResultIntent());
        app.run(2500);
    }

    /**
     * Depth-first search of the view tree for the first GridView; returns null when none exists.
     */
    private static android.widget.GridView grid(View v) {
        if (v instanceof android.widget.GridView) return (android.widget.GridView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.GridView g = grid(((android.view.ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void planWithVehicleDriverAndQuantityIsSaved() throws Exception {
        String id = pendingOrder();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        open(id);
        assertTrue(String.valueOf(app.top()), app.top() instanceof TransportPlanActivity);
        // A fresh order shows 0 assigned and 25 pending.
        assertTrue(app.screen(), app.screen().contains("油品数量：已分配0.00吨 未分配25.00吨"));

        // Each save names the next missing field: vehicle, then driver, then quantity.
        save("配送车辆不能为空");
        app.pick(app.top().findViewById(R.id.uv_get_oil_one));
        pick(R.id.tv_select_car);
        save("司机不能为空");
        pick(R.id.tv_driver);
        save("配送数量不能为空");
        EditText num = app.top().findViewById(R.id.et_plan_num);
        // 30 is more than the 25 pending, so a toast appears as soon as the text changes, before
        // any save.
        num.setText("30");
        assertEquals("超出可配送数量，请重新填写", ShadowToast.getTextOfLatestToast());
        save("超出可配送数量"); // the server refuses it; the photo stays for the next save
        num.setText("25");
        ((EditText) app.top().findViewById(R.id.et_waybill)).setText("440300202612170000000001");
        assertTrue(app.screen(), app.screen().contains("粤A12345") && app.screen().contains("张师傅"));
        // 25 of 25 are assigned, so the toast says everything is allocated.
        save("保存成功,已全部分配完毕");

        List<Map<String, Object>> plans = (List<Map<String, Object>>) app.serverField("plans");
        Map<String, Object> plan = plans.get(plans.size() - 1);
        assertEquals(id, plan.get("logisticOrderId"));
        assertEquals("粤A12345", plan.get("vehiclePlateNumber"));
        assertEquals("张师傅", plan.get("driverName"));
        assertEquals("440300202612170000000001", plan.get("transportNo"));
        assertTrue(plan.toString(), String.valueOf(plan.get("pickupVouchers")).startsWith(app.server.url() + "/files/"));
        // Allocating the whole quantity moves the order from status 6 to status 2.
        assertEquals(2, ((Map<String, Map<String, Object>>) app.serverField("orders")).get(id).get("status"));
    }

    /** Rows below a removed one keep their own quantity and photo. */
    @Test
    public void rowsBelowARemovedOneKeepTheirOwnEdits() throws Exception {
        String id = pendingOrder();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        open(id);
        // Two taps add two rows, three in all; each run lets the new row bind.
        app.click("+ 添加车辆").run(1100);
        app.click("+ 添加车辆").run(500);
        androidx.recyclerview.widget.RecyclerView rows = app.top().findViewById(R.id.rl_view);
        // The rows get 1, 2 and 4 from the shift.
        for (int i = 0; i < 3; i++) ((EditText) row(rows, i).findViewById(R.id.et_plan_num)).setText(String.valueOf(1 << i));
        // Removing row 0 moves the old rows 1 and 2 to positions 0 and 1.
        row(rows, 0).findViewById(R.id.iv_remove).performClick();
        app.run(500);
        ((EditText) row(rows, 1).findViewById(R.id.et_plan_num)).setText("5");
        ((EditText) row(rows, 0).findViewById(R.id.et_plan_num)).setText("3");
        // Setting those rows to 5 and 3 gives 8 assigned and 17 of 25 pending, which holds only if
        // each moved row kept its own quantity field.
        assertTrue(app.screen(), app.screen().contains("油品数量：已分配8.00吨 未分配17.00吨"));
        // A photo in the second row reveals that row's next slot, while the first row's slot stays
        // hidden.
        app.pick(row(rows, 1).findViewById(R.id.uv_get_oil_one));
        assertTrue(row(rows, 1).findViewById(R.id.uv_get_oil_two).isShown());
        assertFalse(row(rows, 0).findViewById(R.id.uv_get_oil_two).isShown());
    }

    private static View row(androidx.recyclerview.widget.RecyclerView rows, int position) {
        // The position must be laid out; an unbound position has no holder and gives null.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
