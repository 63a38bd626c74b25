/*
 * Checks the company information screen and the phone, email and unit price edit screens reached
 * from it. setUp signs in, launches, opens the company tab and the information row, then waits up
 * to three seconds for the certified label, so each test begins on a loaded information screen.
 * Each edit test taps a row and submits a bad value, which gets a validation toast while the edit
 * screen stays open. It then submits a good one and waits for the new value to show back on the
 * information screen.
 */
package com.allara.logistics.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.allara.logistics.ui.company.CompanyEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 31, 33, 34, 35: company information and its phone, email and unit price edits. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().consented();
        app.loginAs("13800000001", "abc123456");
        app.launch().run(3000);
        app.click("物流企业");
        app.click("物流机构信息");
        assertTrue(app.screen(), app.waitFor("已认证", 3000));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Types the text and taps submit, past the screen's one-second fast-click guard. */
    private String submit(int field, String text) {
        ((TextView) app.view(field)).setText(text);
        // Clearing earlier toasts means app.toast() returns only the message raised by this
        // submit, not one left from a previous step.
        ShadowToast.reset();
        app.view(R.id.btn_commit).performClick();
        return app.toast();
    }

    @Test
    public void companyInfoShowsTheCompanyAndOpensCertification() {
        String s = app.screen();
        assertTrue(s, s.contains("广州顺达物流有限公司") && s.contains("广州市,深圳市") && s.contains("138****0001")
                && s.contains("service@shunda.example") && s.contains("0.80元/吨/公里") && s.contains("6222020200112233445"));
        app.click("开户银行").run(500);
        assertEquals(CompanyEditActivity.class, app.top().getClass());
    }

    @Test
    public void changePhoneChecksTheNumberAndSavesIt() {
        app.click("手机号码");
        assertEquals("请输入正确的手机号码", submit(R.id.et_phone, "123"));
        // The refusal leaves this edit screen on top, so the next submit types into the same field
        // again.
        assertEquals(AlterPhoneActivity.class, app.top().getClass());
        assertEquals("该手机号已被使用", submit(R.id.et_phone, "13900000004"));
        assertEquals("修改成功", submit(R.id.et_phone, "13800000011"));
        // The saved number shows masked on the information screen, keeping its first three and
        // last four digits.
        assertTrue(app.screen(), app.waitFor("138****0011", 3000));
    }

    @Test
    public void changeEmailChecksTheAddressAndSavesIt() {
        app.click("邮箱");
        assertEquals("请输入正确的邮箱", submit(R.id.et_email, "ops@shunda"));
        assertEquals(AlterEmailActivity.class, app.top().getClass());
        assertEquals("修改成功", submit(R.id.et_email, "ops@shunda.cn"));
        assertTrue(app.screen(), app.waitFor("ops@shunda.cn", 3000));
    }

    @Test
    public void unitPriceMustBeGivenAndIsSaved() {
        app.click("配送单价");
        // An empty price is refused with a toast before anything is saved.
        assertEquals("请输入价格", submit(R.id.et_unit_price, ""));
        assertEquals("修改成功", submit(R.id.et_unit_price, "1.25"));
        assertTrue(app.screen(), app.waitFor("1.25元/吨/公里", 3000));
    }
}
