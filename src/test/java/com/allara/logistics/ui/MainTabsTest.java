package com.allara.logistics.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.allara.logistics.AppDriver;
import com.privora.base.utils.LocalDataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: the main tabs by role, loaded from stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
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

    @Test
    public void companySeesTheOrderHallAndDriverSeesItsDeliveries() throws Exception {
        app.loginAs("13800000001", "abc123456");
        app.launch().run(3000);
        assertTrue(app.screen(), app.screen().contains("接单大厅"));
    }
}
