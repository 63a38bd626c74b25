/*
 * Drives a first launch with a logged-in account through the privacy dialog. Each of the dialog's
 * two links must open a web page for its agreement and then return to the dialog. Refusing must
 * leave no activity on top with the consent flag still false. A second launch within the same
 * test, where the user agrees, must reach MainActivity with the order hall showing and the flag
 * set to true.
 */
package com.allara.logistics.ui.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.allara.logistics.ui.MainActivity;
import com.privora.base.ui.WebViewActivity;
import com.privora.base.utils.LocalDataHelper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the privacy dialog at first launch, its two links, refusing and agreeing. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Both location permissions are granted to the whole application before any launch in this
        // class.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Clicks one link in the dialog body, then checks the opened WebViewActivity: its url extra
     * must end in type=<type>&hidden=1 and its title extra must match. The loaded page URL must
     * also carry fromType=app and a token parameter. It finishes that activity so the dialog is on
     * top again for the next call.
     */
    private void openLink(int index, String type, String title) {
        TextView text = AppDriver.topWindow().findViewById(R.id.tv_content_1);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[index].onClick(text);
        app.run(500);
        assertTrue(String.valueOf(app.top()), app.top() instanceof WebViewActivity);
        assertTrue(app.top().getIntent().getStringExtra("url").endsWith("type=" + type + "&hidden=1"));
        assertEquals(title, app.top().getIntent().getStringExtra("title"));
        WebView page = app.top().findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("type=" + type + "&hidden=1&fromType=app&token="));
        app.top().finish();
        app.run(300);
    }

    @Test
    public void refuseThenAgreeAndTheChoiceIsKept() throws Exception {
        app.loginAs("13800000001", "abc123456");
        app.launch().run(500);
        assertTrue(app.screen(), app.screen().contains("个人信息保护指引"));
        openLink(0, "userAgreement", "服务协议");
        openLink(1, "logisticAgreement", "示例快运隐私协议");
        assertTrue(app.screen(), app.screen().contains("个人信息保护指引"));
        app.click("不同意");
        // Refusing must leave no activity at all on top.
        assertEquals(null, app.top());
        assertFalse(LocalDataHelper.INSTANCE.isShowPrivacy());

        // The dialog shows again on this launch because the refusal kept the consent flag false.
        app.launch().run(500);
        app.click("同意").run(2000);
        assertTrue(String.valueOf(app.top()), app.top() instanceof MainActivity);
        assertTrue(app.screen(), app.screen().contains("接单大厅"));
        assertTrue(LocalDataHelper.INSTANCE.isShowPrivacy());
    }
}
