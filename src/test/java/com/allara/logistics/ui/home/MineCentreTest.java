/*
 * Robolectric tests of the personal centre tab. A company login sees its certified state, its
 * masked mobile, the 配送管理 entry and the two amount fields, and its info entry opens
 * PersonInfoActivity. A driver login sees the driver section without 配送管理. The last test logs in
 * while the login screen is already up and checks that the centre then offers 退出登录.
 */
package com.allara.logistics.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.allara.logistics.ui.MainActivity;
import com.allara.logistics.ui.person.PersonInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 30: the personal centre, for a company and for a driver. */
@RunWith(RobolectricTestRunner.class)
public class MineCentreTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().consented();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void companyCentreShowsItsCompanyAndOpensItsInfo() throws Exception {
        app.loginAs("13800000001", "abc123456");
        app.launch().run(3000);
        app.click("物流企业");
        assertTrue(app.screen(), app.waitFor("已认证", 3000));
        String s = app.screen();
        // The mobile is masked, with the four middle digits of its eleven replaced by asterisks.
        assertTrue(s, s.contains("广州顺达物流有限公司") && s.contains("138****0001") && s.contains("配送管理"));
        String balance = ((TextView) app.top().findViewById(R.id.tv_purchase_circle)).getText().toString();
        // tv_purchase_circle holds an amount prefixed with ¥, and tv_incentive_circle must not be
        // empty.
        assertTrue(balance, balance.startsWith("¥"));
        assertFalse(((TextView) app.top().findViewById(R.id.tv_incentive_circle)).getText().toString().isEmpty());
        app.click("物流机构信息").run(500);
        assertEquals(PersonInfoActivity.class, app.top().getClass());
    }

    @Test
    public void driverCentreShowsTheDriverSection() throws Exception {
        app.loginAs("13900000002", "abc123456");
        app.launch().run(3000);
        app.click("个人中心");
        assertTrue(app.screen(), app.waitFor("139****0002", 3000));
        String s = app.screen();
        assertTrue(s, s.contains("司机") && s.contains("广州顺达物流有限公司"));
        assertFalse(s, s.contains("配送管理"));
    }

    @Test
    public void aLoginBehindTheLoginScreenShowsTheLogoutAgain() throws Exception {
        app.launch().run(3000); // logged out: the login screen opens over the shell
        app.loginAs("13800000001", "abc123456"); // signed in meanwhile, as a registration does
        // Finishes screens one by one, idling between them, until MainActivity is on top. The tab
        // is therefore read from the shell that was created while logged out.
        while (!(app.top() instanceof MainActivity)) {
            app.top().finish();
            app.run(500);
        }
        app.click("物流企业");
        assertTrue(app.screen(), app.waitFor("已认证", 3000));
        // The centre must reflect the login made after it was created, so it shows 退出登录.
        assertTrue(app.screen(), app.screen().contains("退出登录"));
    }
}
