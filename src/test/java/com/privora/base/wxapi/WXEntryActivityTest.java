/*
 * Starts WXEntryActivity through AppDriver with an explicit intent to its class name. It then
 * passes four calls straight to the activity: a mini-program response carrying an extMsg, one
 * without, a SendAuth response and a null request. After 200 ms the activity must be finishing.
 * Any exception from these calls fails the test.
 */
package com.privora.base.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.allara.logistics.AppDriver;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 50: WeChat starts WXEntryActivity (its manifest entry) and hands it the mini-program's answer. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void takesTheMiniProgramAnswerAndOtherAnswersWithoutFailing() {
        Intent fromWeChat = new Intent().setClassName(RuntimeEnvironment.getApplication(), WXEntryActivity.class.getName());
        WXEntryActivity entry = (WXEntryActivity) app.start(fromWeChat);
        WXLaunchMiniProgram.Resp launched = new WXLaunchMiniProgram.Resp();
        launched.extMsg = "{\"orderId\":\"1\"}";
        entry.onResp(launched);
        entry.onResp(new WXLaunchMiniProgram.Resp());
        entry.onResp(new SendAuth.Resp());
        // A null request must be accepted without throwing.
        entry.onReq(null);
        app.run(200);
        assertTrue(entry.isFinishing());
    }
}
