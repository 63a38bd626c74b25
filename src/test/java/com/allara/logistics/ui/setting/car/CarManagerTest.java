package com.allara.logistics.ui.setting.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.allara.logistics.ui.company.CompanyEditTest;
import com.privora.base.utils.LocalDataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

/** Jobs 38 and 39: the company's vehicles, deleting one and adding one. */
@RunWith(RobolectricTestRunner.class)
public class CarManagerTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        LocalDataHelper.INSTANCE.saveShowHomeGuide(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.loginAs("13800000001", "abc123456");
        app.launch().run(3000);
        app.click("物流企业");
        app.click("配送管理");
        app.click("车辆管理");
        assertTrue(app.screen(), app.waitFor("粤B67890", 3000));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private View v(int id) {
        return AppDriver.topWindow().findViewById(id);
    }

    private String tap(int id) {
        ShadowToast.reset();
        v(id).performClick();
        return toast();
    }

    /** A car still on an open delivery is refused by the server; the screen shows no message for it. */
    /** Taps a photo slot, then answers the picker with one picture, as the gallery does. */
    private void pick(int slot) throws Exception {
        Activity screen = app.top();
        v(slot).performClick();
        app.run(1200);
        Activity picker = app.top();
        File f = File.createTempFile("licence", ".png");
        Files.write(f.toPath(), Base64.getDecoder().decode(CompanyEditTest.PNG));
        picker.finish();
        shadowOf(screen).receiveResult(picker.getIntent(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(f.getPath()))));
        app.run(2000);
    }

    /** Runs past the one-second fast-click guard until a toast shows (at most 4 s); returns it. */
    private String toast() {
        for (int t = 0; t < 4000 && (t < 1100 || ShadowToast.getTextOfLatestToast() == null); t += 100) app.run(100);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void deletingAVehicleAsksThenDropsIt() {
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
        ShadowToast.reset();
        app.click("删除");
        return toast();
    }

    @Test
    public void addingAVehicleChecksItsFieldsAndListsIt() throws Exception {
        v(R.id.btn_add).performClick();
        app.run(1200);
        assertEquals(CarAddInfoActivity.class, app.top().getClass());
        assertEquals("车牌号不能为空", tap(R.id.btn_commit));
        ((TextView) v(R.id.et_car_number)).setText("粤C11111");
        ((TextView) v(R.id.et_car_capacity)).setText("1000.5");
        assertEquals("数量不能大于1000", tap(R.id.btn_commit));
        ((TextView) v(R.id.et_car_capacity)).setText("30");
        assertEquals("核定载质量吨数不能为空", tap(R.id.btn_commit));
        ((TextView) v(R.id.et_tonnage)).setText("28");
        pick(R.id.uv_drive);
        assertTrue(String.valueOf(v(R.id.uv_drive).getTag()).contains("/files/"));
        v(R.id.tv_warehouse_position).performClick();
        app.run(1200);
        app.click("确定").run(300);
        assertEquals("提交成功", tap(R.id.btn_commit));
        assertEquals(CarManagerActivity.class, app.top().getClass());
        assertTrue(app.screen(), app.waitFor("粤C11111", 3000));
        assertTrue(app.screen(), app.screen().contains("28"));
    }
}
