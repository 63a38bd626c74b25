/*
 * Logs in as a company user, opens its order list from the company tab, and compares the pages
 * with the orders map read from the server through app.serverField. Page 0 must list every order
 * of the company, and each other page must list an order exactly when the order has that page's
 * status. Other tests recreate the screen and check that the status pages keep their contents.
 * They also open an order's detail and check its copy, call and map actions, whose outgoing
 * Intents are read from app.outside.
 */
package com.allara.logistics.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.allara.logistics.ui.screen.ScreenOrderListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 21 and 22: the company's orders by status (ScreenOrderListActivity) and an order's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class CompanyOrdersTest {
    private AppDriver app;
    /**
     * The company's userNo; each server order records its owner under _corp.
     */
    private String corp;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().consented();
        corp = app.loginAs("13800000001", "abc123456").getUserNo();
        app.launch().run(3000);
        app.click("物流企业");
        app.top().findViewById(R.id.layout_logistic_order).performClick();
        app.run(2500);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Returns the first matching order id in the map's iteration order, or fails the test when the
     * company has no order in that status.
     */
    private String orderWithStatus(int status) throws Exception {
        for (Map<String, Object> o : app.<Map<String, Map<String, Object>>>serverField("orders").values()) if (corp.equals(o.get("_corp")) && status == (int) o.get("status")) return (String) o.get("orderId");
        throw new AssertionError("no order in status " + status);
    }

    @Test
    public void ordersAreListedUnderTheirStatusTabs() throws Exception {
        assertTrue(String.valueOf(app.top()), app.top() instanceof ScreenOrderListActivity);
        // Maps a page index to a status: page 1 is 6, page 2 is 2, page 3 is 4 and page 4 is 5.
        // Entry 0 belongs to the all page and is never read by the loop.
        int[] statuses = {0, 6, 2, 4, 5};
        for (int tab = 1; tab < 5; tab++) {
            String shown = AppDriver.texts(app.page(tab)), all = AppDriver.texts(app.page(0));
            for (Map<String, Object> o : app.<Map<String, Map<String, Object>>>serverField("orders").values()) {
                if (!corp.equals(o.get("_corp"))) continue;
                assertTrue(all, all.contains((String) o.get("orderId")));
                // An order is present on a page exactly when its status matches. For example, a
                // status-6 order must appear on page 1 and be absent from pages 2 to 4.
                assertEquals(shown, statuses[tab] == (int) o.get("status"), shown.contains((String) o.get("orderId")));
            }
        }
        assertTrue(AppDriver.texts(app.page(4)).contains("已完成"));
    }

    @Test
    public void listsKeepTheirStatusWhenTheScreenIsRecreated() throws Exception {
        app.top().recreate(); // as after a configuration change
        app.run(2500);
        // After recreation, page 1 must still hold the status-6 list.
        assertTrue(AppDriver.texts(app.page(1)), AppDriver.texts(app.page(1)).contains(orderWithStatus(6)));
    }

    @Test
    public void detailCopiesCallsAndNavigates() throws Exception {
        String id = orderWithStatus(6);
        View row = AppDriver.find(app.page(1), id);
        while (row.getId() != R.id.cl_constrLayout) row = (View) row.getParent();
        row.performClick();
        app.run(2000);
        assertTrue(String.valueOf(app.top()), app.top() instanceof CorpLogisticOrderDetailAct);
        String s = app.screen();
        // The status label, the order-number label and the id must appear on consecutive lines of
        // the screen text.
        assertTrue(s, s.contains("待分配\n物流单号\n" + id) && s.contains("¥1000.00") && s.contains("暂无配送计划") && s.contains("创建计划"));

        app.click("复制").run(1000);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clip.getPrimaryClip().getItemAt(0).getText().toString());

        app.click("13700000005").run(1000);
        // Without CALL_PHONE the tap must not show the call prompt. Once the permission is
        // granted, the prompt's button must send ACTION_CALL with a tel: URI for the number.
        assertFalse("asks for the phone permission first", app.screen().contains("拨打电话"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.click("13700000005").click("拨打电话").run(1000);
        // The last Intent in app.outside is the one the click just produced.
        Intent call = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000005", call.getDataString());

        // Installing a package under the map app's name makes the package manager report it as
        // present. The resulting Intent must target that package and carry the station's
        // destination coordinates.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        app.click("深圳市南山区科技园加油站").click("高德地图");
        Intent map = app.outside.get(app.outside.size() - 1);
        assertEquals("com.autonavi.minimap", map.getPackage());
        assertTrue(map.getDataString(), map.getDataString().contains("dlat=22.5333&dlon=113.9304"));
    }
}
