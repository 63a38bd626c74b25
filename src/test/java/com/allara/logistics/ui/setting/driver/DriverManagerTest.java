/*
 * Covers the company's driver list and the add and edit screen it opens, with a company account
 * logged in by setUp. The first test goes through the menus to the list, fills the add form one
 * field at a time and checks each validation toast, then adds a driver, edits it and deletes it.
 * The second test starts AddDriverActivity directly and checks only the ID card rule. The helpers
 * find a list row by the name it shows, climb to the ancestor holding a given control and tap it.
 */
package com.allara.logistics.ui.setting.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 40: the company's drivers (list, add, edit, delete) and the AddDriverActivity screen. */
@RunWith(RobolectricTestRunner.class)
public class DriverManagerTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().consented();
        app.loginAs("13800000001", "abc123456");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Sets the text straight on the field without any taps.
     */
    private void set(int id, String text) {
        ((TextView) app.view(id)).setText(text);
    }

    /** Taps a view with this id in the list row that shows the driver's name. */
    private void tapInRow(String name, int id) {
        // Starts from the view showing the name and climbs parents until one contains the wanted
        // id; that ancestor is the row, so the tap hits this driver's control.
        View row = AppDriver.find(AppDriver.topWindow(), name);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        row.findViewById(id).performClick();
        // Gives the opened screen or dialog time to show before the caller reads it.
        app.run(1200);
    }

    @Test
    public void companyAddsEditsAndDeletesDrivers() throws Exception {
        app.launch().run(3000);
        app.click("物流企业");
        app.click("配送管理");
        app.click("司机管理");
        assertTrue(app.screen(), app.waitFor("李师傅", 3000));
        app.view(R.id.btn_add).performClick();
        app.run(1200);
        assertTrue(app.screen(), app.screen().contains("新增司机"));
        // Checks run in a fixed order: name, then phone, then ID card, then licence file number;
        // each message shows only once the field before it is filled.
        assertEquals("姓名不能为空", app.tap(R.id.btn_add));
        set(R.id.et_name, "王师傅");
        assertEquals("请输入正确的手机号码", app.tap(R.id.btn_add));
        set(R.id.et_phone, "13900000009");
        set(R.id.et_id_card, "44010619900307123");
        // This 17-digit number is rejected; the 18-digit one set next passes the ID card check.
        assertEquals("请输入正确的身份证", app.tap(R.id.btn_add));
        set(R.id.et_id_card, "440106199003071231");
        // With valid name, phone and ID card, the licence file number is the next required field.
        assertEquals("请输入司机驾驶证档案编号", app.tap(R.id.btn_add));
        set(R.id.et_driver_code, "440106199003071231");
        // The ID card front picture is picked before adding; the edit screen later shows it again
        // through the view's tag.
        app.pick(app.view(R.id.uv_id_card_front));
        assertEquals("新增成功", app.tap(R.id.btn_add));
        assertTrue(app.screen(), app.waitFor("王师傅", 3000));

        tapInRow("王师傅", R.id.tv_edit);
        // The same screen reopens in edit mode, titled for editing and prefilled with the saved
        // phone and picture.
        assertEquals("司机编辑", ((TextView) app.view(R.id.tv_title)).getText().toString());
        assertEquals("13900000009", ((TextView) app.view(R.id.et_phone)).getText().toString());
        assertTrue(String.valueOf(app.view(R.id.uv_id_card_front).getTag()).contains("/files/"));
        set(R.id.et_name, "王建国");
        assertEquals("修改成功", app.tap(R.id.btn_add));
        assertTrue(app.screen(), app.waitFor("王建国", 3000));

        // A driver with an unfinished delivery is refused with the server's message; the newly
        // added one is deleted.
        assertEquals("该司机有未完成的配送单,无法删除", deleteDriver("张师傅"));
        assertEquals("删除成功", deleteDriver("王建国"));
        assertFalse(app.screen(), app.screen().contains("王建国"));
    }

    private String deleteDriver(String name) {
        tapInRow(name, R.id.iv_delete);
        assertTrue(app.screen(), app.screen().contains("确定删除当前司机吗"));
        // Resetting here keeps an earlier toast from being returned.
        ShadowToast.reset();
        app.click("删除");
        return app.toast();
    }

    @Test
    public void addDriverScreenChecksTheIdCardNumber() {
        // Starting the activity directly skips the menu path; setUp has already logged in.
        app.start(new Intent(RuntimeEnvironment.getApplication(), AddDriverActivity.class));
        app.run(500);
        assertTrue(app.screen(), app.screen().contains("新增司机"));
        set(R.id.et_name, "赵师傅");
        set(R.id.et_phone, "13900000008");
        set(R.id.et_id_card, "440106199003071232");
        // This number has 18 digits and differs from the accepted one only in its last digit, yet
        // it is rejected, so the check covers more than length.
        assertEquals("请输入正确的身份证", app.tap(R.id.btn_add));
        set(R.id.et_id_card, "440106199003071231");
        assertEquals("新增成功", app.tap(R.id.btn_add));
        // The list is opened afterwards to confirm that the new driver was saved.
        app.start(new Intent(RuntimeEnvironment.getApplication(), DriverManagerActivity.class));
        assertTrue(app.screen(), app.waitFor("赵师傅", 3000));
    }
}
