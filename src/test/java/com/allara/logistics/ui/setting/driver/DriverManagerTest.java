package com.allara.logistics.ui.setting.driver;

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

/** Job 40: the company's drivers (list, add, edit, delete) and the AddDriverActivity screen. */
@RunWith(RobolectricTestRunner.class)
public class DriverManagerTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        LocalDataHelper.INSTANCE.saveShowHomeGuide(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.loginAs("13800000001", "abc123456");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private View v(int id) {
        return AppDriver.topWindow().findViewById(id);
    }

    private void set(int id, String text) {
        ((TextView) v(id)).setText(text);
    }

    private String tap(int id) {
        ShadowToast.reset();
        v(id).performClick();
        return toast();
    }

    /** Taps a view with this id in the list row that shows the driver's name. */
    private void tapInRow(String name, int id) {
        View row = AppDriver.find(AppDriver.topWindow(), name);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        row.findViewById(id).performClick();
        app.run(1200);
    }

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
    public void companyAddsEditsAndDeletesDrivers() throws Exception {
        app.launch().run(3000);
        app.click("物流企业");
        app.click("配送管理");
        app.click("司机管理");
        assertTrue(app.screen(), app.waitFor("李师傅", 3000));
        v(R.id.btn_add).performClick();
        app.run(1200);
        assertTrue(app.screen(), app.screen().contains("新增司机"));
        assertEquals("姓名不能为空", tap(R.id.btn_add));
        set(R.id.et_name, "王师傅");
        assertEquals("请输入正确的手机号码", tap(R.id.btn_add));
        set(R.id.et_phone, "13900000009");
        set(R.id.et_id_card, "44010619900307123");
        assertEquals("请输入正确的身份证", tap(R.id.btn_add));
        set(R.id.et_id_card, "440106199003071231");
        assertEquals("请输入司机驾驶证档案编号", tap(R.id.btn_add));
        set(R.id.et_driver_code, "440106199003071231");
        pick(R.id.uv_id_card_front);
        assertEquals("新增成功", tap(R.id.btn_add));
        assertTrue(app.screen(), app.waitFor("王师傅", 3000));

        tapInRow("王师傅", R.id.tv_edit);
        assertEquals("司机编辑", ((TextView) v(R.id.tv_title)).getText().toString());
        assertEquals("13900000009", ((TextView) v(R.id.et_phone)).getText().toString());
        assertTrue(String.valueOf(v(R.id.uv_id_card_front).getTag()).contains("/files/"));
        set(R.id.et_name, "王建国");
        assertEquals("修改成功", tap(R.id.btn_add));
        assertTrue(app.screen(), app.waitFor("王建国", 3000));

        assertEquals("该司机有未完成的配送单,无法删除", deleteDriver("张师傅"));
        assertEquals("删除成功", deleteDriver("王建国"));
        assertFalse(app.screen(), app.screen().contains("王建国"));
    }

    private String deleteDriver(String name) {
        tapInRow(name, R.id.iv_delete);
        assertTrue(app.screen(), app.screen().contains("确定删除当前司机吗"));
        ShadowToast.reset();
        app.click("删除");
        return toast();
    }

    @Test
    public void addDriverScreenChecksTheIdCardNumber() {
        app.start(new Intent(RuntimeEnvironment.getApplication(), AddDriverActivity.class));
        app.run(500);
        assertTrue(app.screen(), app.screen().contains("新增司机"));
        set(R.id.et_name, "赵师傅");
        set(R.id.et_phone, "13900000008");
        set(R.id.et_id_card, "440106199003071232");
        assertEquals("请输入正确的身份证", tap(R.id.btn_add));
        set(R.id.et_id_card, "440106199003071231");
        assertEquals("新增成功", tap(R.id.btn_add));
        app.start(new Intent(RuntimeEnvironment.getApplication(), DriverManagerActivity.class));
        assertTrue(app.screen(), app.waitFor("赵师傅", 3000));
    }
}
