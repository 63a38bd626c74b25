package com.allara.logistics.ui.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.privora.base.utils.LocalDataHelper;

import androidx.test.platform.app.InstrumentationRegistry;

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

/** Job 32: a new company fills in its certification, with the bank search and the licence photos. */
@RunWith(RobolectricTestRunner.class)
public class CompanyEditTest {
    public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        LocalDataHelper.INSTANCE.saveShowHomeGuide(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The last view with this id in the top window (a popup's views come after the screen's). */
    private static View last(View v, int id) {
        View found = v.getId() == id ? v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = last(((ViewGroup) v).getChildAt(i), id);
            if (f != null) found = f;
        }
        return found;
    }

    private View v(int id) {
        return AppDriver.topWindow().findViewById(id);
    }

    private String tap(int id) {
        ShadowToast.reset();
        v(id).performClick();
        return toast();
    }

    /** Taps a photo slot, then answers the picker with one picture, as the gallery does. */
    private void pick(int slot) throws Exception {
        Activity screen = app.top();
        v(slot).performClick();
        app.run(1200);
        Activity picker = app.top();
        File f = File.createTempFile("licence", ".png");
        Files.write(f.toPath(), Base64.getDecoder().decode(PNG));
        picker.finish();
        shadowOf(screen).receiveResult(picker.getIntent(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(f.getPath()))));
        app.run(2000);
    }

    /** Back on the screen below: Android closes the windows a finished screen left open (its loading
     *  dialog) and resumes the screen below; AppDriver does neither, so do it here. */
    private void back() {
        View w = AppDriver.topWindow();
        if (w != app.top().getWindow().getDecorView()) w.setVisibility(View.GONE);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(app.top());
    }

    /** Runs past the one-second fast-click guard until a toast shows (at most 4 s); returns it. */
    private String toast() {
        for (int t = 0; t < 4000 && (t < 1100 || ShadowToast.getTextOfLatestToast() == null); t += 100) app.run(100);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newCompanySubmitsItsCertification() throws Exception {
        app.loginAs("13800000003", "abc123456");
        app.launch().run(3000);
        app.click("物流企业");
        app.click("物流机构信息");
        assertTrue(app.screen(), app.waitFor("待申请", 3000));
        app.click("企业名称").run(500);
        assertEquals("公司名称不能为空", tap(R.id.btn_commit));
        ((TextView) v(R.id.et_company_name)).setText("佛山安达物流有限公司");
        assertEquals("信用代码不能为空", tap(R.id.btn_commit));
        ((TextView) v(R.id.et_credit_code)).setText("91440604MA5XYZ0001");
        assertEquals("请上传营业执照", tap(R.id.btn_commit));

        v(R.id.et_account_bank).performClick();
        app.run(1200);
        ((TextView) last(AppDriver.topWindow(), R.id.et_company_name)).setText("招商");
        app.run(1500).click("招商银行广州分行营业部").run(500);
        assertEquals("招商银行广州分行营业部", ((TextView) v(R.id.et_account_bank)).getText().toString());
        assertEquals("308581002011", ((TextView) v(R.id.et_bank_branch_no)).getText().toString());

        pick(R.id.uv_business_license_one);
        assertTrue(String.valueOf(v(R.id.uv_business_license_one).getTag()).contains("/files/"));
        v(R.id.uv_business_license_one).performClick();
        app.run(1200);
        assertEquals("a filled slot is not picked again", CompanyEditActivity.class, app.top().getClass());
        assertEquals("请上传运输执照", tap(R.id.btn_commit));
        pick(R.id.uv_transport_license_one);
        assertEquals("提交成功", tap(R.id.btn_commit));
        back();
        assertTrue(app.screen(), app.waitFor("待审核", 3000));
        assertTrue(app.screen(), app.screen().contains("佛山安达物流有限公司"));

        app.click("企业名称").run(500);
        assertEquals("审核中", ((TextView) v(R.id.btn_commit)).getText().toString());
        assertFalse(v(R.id.et_company_name).isEnabled());
    }
}
