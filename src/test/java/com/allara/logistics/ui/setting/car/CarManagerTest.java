/*
 * Drives the vehicle list of a logged-in company account under Robolectric. setUp logs in,
 * launches the app, taps through the menu path and waits until a known plate is listed, so each
 * test starts on a loaded list. The delete helper climbs from a plate's text to the row holding
 * the delete icon, confirms the dialog and returns the toast that followed. The add test fills the
 * form one field at a time, checking each validation message before the final submit puts the new
 * car in the list.
 */
package com.allara.logistics.ui.setting.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 38 and 39: the company's vehicles, deleting one and adding one. */
@RunWith(RobolectricTestRunner.class)
public class CarManagerTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().consented();
        app.loginAs("13800000001", "abc123456");
        // The clicks follow the menu path in order, so each label must already be on screen when
        // it is clicked.
        app.launch().run(3000);
        app.click("物流企业");
        app.click("配送管理");
        app.click("车辆管理");
        // Waits up to 3000 for the plate, and the screen dump becomes the failure message if it
        // never shows.
        assertTrue(app.screen(), app.waitFor("粤B67890", 3000));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** A car still on an open delivery is refused by the server; the screen shows no message for it. */
    @Test
    public void deletingAVehicleAsksThenDropsIt() {
        // The first delete succeeds and drops its row; the second car is refused, so delete
        // returns null because no toast came after the reset.
        assertEquals("删除成功", delete("粤B67890"));
        assertTrue(app.screen(), app.waitFor("粤A12345", 2000));
        assertFalse(app.screen(), app.screen().contains("粤B67890"));
        assertEquals(null, delete("粤A12345"));
        assertTrue(app.screen(), app.screen().contains("粤A12345"));
    }

    /** Taps the row's delete icon, checks the question and confirms; returns the last toast. */
    private String delete(String plate) {
        View row = AppDriver.find(AppDriver.topWindow(), plate);
        while (row.findViewById(R.id.iv_delete) == null) row = (View) row.getParent();
        row.findViewById(R.id.iv_delete).performClick();
        app.run(500);
        assertTrue(app.screen(), app.screen().contains("确认删除本车辆后，后续无法使用该车辆接单"));
        // Clearing toasts here means the returned value can only come from this confirmation.
        ShadowToast.reset();
        app.click("删除");
        return app.toast();
    }

    @Test
    public void addingAVehicleChecksItsFieldsAndListsIt() throws Exception {
        app.view(R.id.btn_add).performClick();
        app.run(1200);
        assertEquals(CarAddInfoActivity.class, app.top().getClass());
        // An empty form fails first on the plate number.
        assertEquals("车牌号不能为空", app.tap(R.id.btn_commit));
        ((TextView) app.view(R.id.et_car_number)).setText("粤C11111");
        ((TextView) app.view(R.id.et_car_capacity)).setText("1000.5");
        // 1000.5 is over the 1000 limit, so this message comes before the tonnage field is
        // checked.
        assertEquals("数量不能大于1000", app.tap(R.id.btn_commit));
        ((TextView) app.view(R.id.et_car_capacity)).setText(".");
        // Both a lone dot and a valid 30 still fail on the tonnage field, which is only filled on
        // the next step.
        assertEquals("核定载质量吨数不能为空", app.tap(R.id.btn_commit));
        ((TextView) app.view(R.id.et_car_capacity)).setText("30");
        assertEquals("核定载质量吨数不能为空", app.tap(R.id.btn_commit));
        ((TextView) app.view(R.id.et_tonnage)).setText("28");
        app.pick(app.view(R.id.uv_drive));
        // The view's tag holds the uploaded picture's path, which contains /files/.
        assertTrue(String.valueOf(app.view(R.id.uv_drive).getTag()).contains("/files/"));
        app.view(R.id.tv_warehouse_position).performClick();
        app.run(1200);
        app.click("确定").run(300);
        // With plate, capacity, tonnage, picture and position set, submit succeeds and returns to
        // the list screen.
        assertEquals("提交成功", app.tap(R.id.btn_commit));
        assertEquals(CarManagerActivity.class, app.top().getClass());
        assertTrue(app.screen(), app.waitFor("粤C11111", 3000));
        assertTrue(app.screen(), app.screen().contains("28"));
    }
}
