/*
 * Drives the app under Robolectric: it signs in, opens the profile screen from the company tab and
 * deletes the account after the confirm dialog. setUp builds a fresh AppDriver, grants location
 * permissions and stores the home guide flag. tearDown stops the driver. The outcome is checked
 * three ways: the toast, the local login state and the stub server's user map.
 */
package com.allara.logistics.ui.person;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.privora.base.utils.LocalDataHelper;
import com.privora.base.utils.UserUtil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;


/** Job 17: a company deletes its account from the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Both location permissions are granted before the app is launched in the test, so it
        // starts with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocalDataHelper.INSTANCE.saveShowHomeGuide(true);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void deleteTheAccountAfterConfirming() throws Exception {
        // The user number is kept so the stub server's user map can be checked for its removal at
        // the end.
        String userNo = app.loginAs("13800000003", "abc123456").getUserNo();
        app.launch().run(3000);
        app.click("物流企业");
        app.top().findViewById(R.id.cl_ConstrLayout).performClick();
        app.run(1000);
        assertTrue(String.valueOf(app.top()), app.top() instanceof PersonInfoActivity);
        app.click("注销账户");
        assertTrue(app.screen(), app.screen().contains("是否确认注销账户"));
        app.click("确认注销").run(1500);
        assertTrue(ShadowToast.showedToast("注销成功"));
        assertFalse(UserUtil.INSTANCE.isLogin());
        assertFalse(app.<Map<?, ?>>serverField("users").containsKey(userNo));
    }
}
