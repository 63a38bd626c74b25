/*
 * Tests the delivery settings hub reached from the company tab and its delivery area editor. setUp
 * leaves each test on the hub. The area tests open the editor, add cities through a picker dialog
 * whose NumberPicker wheels are found by walking the top window, remove cities with each grid
 * cell's delete button, and save. Results are checked through toasts and the city list text shown
 * back on the hub.
 */
package com.allara.logistics.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.allara.logistics.ui.person.AlterUniPriceActivity;
import com.allara.logistics.ui.setting.car.CarManagerActivity;
import com.allara.logistics.ui.setting.driver.DriverManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 36 and 37: the delivery-settings hub and the delivery areas with the province → city picker. */
@RunWith(RobolectricTestRunner.class)
public class TransportSettingTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().consented();
        app.loginAs("13800000001", "abc123456");
        app.launch().run(3000);
        app.click("物流企业");
        app.click("配送管理").run(500);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Depth-first walk that adds NumberPickers in view order, so the first wheel found is index 0
     * and the next is index 1.
     */
    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
    }

    /** Opens the picker, turns the city wheel to the given row and confirms. */
    private String pickCity(int row) {
        app.top().findViewById(R.id.tv_add).performClick();
        app.run(1200);
        List<NumberPicker> w = new ArrayList<>();
        wheels(AppDriver.topWindow(), w);
        // NumberPicker.setValue does not call the value-change listener, it only moves the wheel.
        w.get(1).setValue(row);
        ShadowToast.reset();
        app.click("确定");
        // Returns the latest toast, or null if choosing the city raised none.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void hubShowsAreasAndPriceAndOpensItsRows() {
        assertTrue(app.screen(), app.waitFor("广州市,深圳市", 3000));
        assertTrue(app.screen(), app.screen().contains("0.80元/吨/公里"));
        // The two arrays pair by index: each row label must open its matching screen, which is
        // then finished so the next row is tapped on the hub.
        Class<?>[] opened = {CarManagerActivity.class, DriverManagerActivity.class, AlterUniPriceActivity.class};
        String[] rows = {"车辆管理", "司机管理", "配送单价"};
        for (int i = 0; i < rows.length; i++) {
            app.click(rows[i]).run(800);
            assertEquals(opened[i], app.top().getClass());
            app.top().finish();
            app.run(500);
        }
    }

    @Test
    public void areasRefuseADuplicateAddACityAndSave() {
        app.click("配送区域").run(500);
        // Row 0 is a city already chosen, so it is refused with a toast; row 2 adds a new one.
        assertEquals("当前已选中广州市", pickCity(0));
        pickCity(2);
        assertTrue(app.screen(), app.screen().contains("佛山市"));
        ViewGroup grid = app.top().findViewById(R.id.rv_list);
        // Child 1 is the second preset city; deleting it leaves the first plus the added one,
        // saved as a comma list.
        grid.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        app.run(1200);
        assertTrue(app.screen(), !app.screen().contains("深圳市"));
        ShadowToast.reset();
        app.top().findViewById(R.id.btn_commit).performClick();
        assertEquals("添加成功", app.toast());
        assertTrue(app.screen(), app.waitFor("广州市,佛山市", 3000));
    }

    @Test
    public void savingNoAreasClearsThem() {
        assertTrue(app.screen(), app.waitFor("广州市,深圳市", 3000));
        app.click("配送区域").run(500);
        ViewGroup grid = app.top().findViewById(R.id.rv_list);
        // Deleting child 0 twice removes both preset cities, since the grid shifts up after each
        // removal.
        for (int i = 0; i < 2; i++) {
            grid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
            app.run(300);
        }
        ShadowToast.reset();
        app.top().findViewById(R.id.btn_commit).performClick();
        assertEquals("添加成功", app.toast());
        app.run(1500);
        // Saving an empty list leaves the hub's city text empty.
        assertEquals("", ((TextView) app.top().findViewById(R.id.tv_city_list)).getText().toString());
    }
}
