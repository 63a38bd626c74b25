/*
 * A Robolectric test that walks a not-yet-certified company account through the certification
 * form. After each field is filled it taps commit, checking the validation messages one by one in
 * the form's order. The bank field opens a search popup whose chosen branch fills the bank name
 * and branch number. The licence slots are filled through app.pick. After a successful submit the
 * list shows 待审核, and reopening the form shows it locked with 审核中.
 */
package com.allara.logistics.ui.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 32: a new company fills in its certification, with the bank search and the licence photos. */
@RunWith(RobolectricTestRunner.class)
public class CompanyEditTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().consented();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The last view with this id in the top window (a popup's views come after the screen's). */
    private static View last(View v, int id) {
        // Depth-first walk in which each later match overwrites found, so the last matching view
        // in child order wins; it returns null when no view has the id. The bank popup reuses
        // et_company_name for its search box, and the screen's own field with that id comes
        // earlier in the tree.
        View found = v.getId() == id ? v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = last(((ViewGroup) v).getChildAt(i), id);
            if (f != null) found = f;
        }
        return found;
    }

    @Test
    public void newCompanySubmitsItsCertification() throws Exception {
        app.loginAs("13800000003", "abc123456");
        app.launch().run(3000);
        app.click("物流企业");
        app.click("物流机构信息");
        assertTrue(app.screen(), app.waitFor("待申请", 3000));
        app.click("企业名称").run(500);
        // tap's result is compared with the validation message for the first empty required field.
        // Each fill moves the check on to the next message.
        assertEquals("公司名称不能为空", app.tap(R.id.btn_commit));
        ((TextView) app.view(R.id.et_company_name)).setText("佛山安达物流有限公司");
        assertEquals("信用代码不能为空", app.tap(R.id.btn_commit));
        ((TextView) app.view(R.id.et_credit_code)).setText("91440604MA5XYZ0001");
        assertEquals("请上传营业执照", app.tap(R.id.btn_commit));

        // Opens the bank search popup. After 招商 is typed into its search field and the test waits,
        // the branch row is chosen, and its name and branch number land in the form.
        app.view(R.id.et_account_bank).performClick();
        app.run(1200);
        ((TextView) last(AppDriver.topWindow(), R.id.et_company_name)).setText("招商");
        app.run(1500).click("招商银行广州分行营业部").run(500);
        assertEquals("招商银行广州分行营业部", ((TextView) app.view(R.id.et_account_bank)).getText().toString());
        assertEquals("308581002011", ((TextView) app.view(R.id.et_bank_branch_no)).getText().toString());

        app.pick(app.view(R.id.uv_business_license_one));
        // An uploaded slot keeps its server URL, under /files/, in its tag.
        assertTrue(String.valueOf(app.view(R.id.uv_business_license_one).getTag()).contains("/files/"));
        // Clicking a slot that is already filled must keep CompanyEditActivity on top rather than
        // open the picker again.
        app.view(R.id.uv_business_license_one).performClick();
        app.run(1200);
        assertEquals("a filled slot is not picked again", CompanyEditActivity.class, app.top().getClass());
        assertEquals("请上传运输执照", app.tap(R.id.btn_commit));
        app.pick(app.view(R.id.uv_transport_license_one));
        assertEquals("提交成功", app.tap(R.id.btn_commit));
        assertTrue(app.screen(), app.waitFor("待审核", 3000));
        assertTrue(app.screen(), app.screen().contains("佛山安达物流有限公司"));

        // After submission the form is locked: the button reads 审核中 and the name field is
        // disabled.
        app.click("企业名称").run(500);
        assertEquals("审核中", ((TextView) app.view(R.id.btn_commit)).getText().toString());
        assertFalse(app.view(R.id.et_company_name).isEnabled());
    }
}
