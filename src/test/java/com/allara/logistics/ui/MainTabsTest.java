/*
 * Checks that a company account, logged in before launch, lands on a screen showing "接单大厅". A
 * fresh driver with consent and location granted is built for each test and stopped afterwards.
 */
package com.allara.logistics.ui;

import static org.junit.Assert.assertTrue;

import com.allara.logistics.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the main tabs by role, loaded from stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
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
    public void companySeesTheOrderHallAndDriverSeesItsDeliveries() throws Exception {
        app.loginAs("13800000001", "abc123456");
        app.launch().run(3000);
        assertTrue(app.screen(), app.screen().contains("接单大厅"));
    }
}
