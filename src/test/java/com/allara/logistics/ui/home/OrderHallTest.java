/*
 * Robolectric tests of a company's order hall, run with the h2000dp qualifier so the screen is
 * tall enough for more list rows to get views. Helpers tap a row's btn_compete_order, read the
 * HomeFragment's text, and accept the 温馨提示 agreement that replaces the first take. Tests compare
 * the hall with the server's orders map, where open orders have status 1 and taken ones get status
 * 6 and the company's user number in _corp. The /stub/cancelOrder endpoint puts an order out of
 * reach before it is tapped.
 */
package com.allara.logistics.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.allara.logistics.ui.company.CompanyEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 18 and 19: the order hall of a company, grabbing and accepting its orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderHallTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().consented();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Taps the 抢单/接单 button of the hall row that shows the text. */
    private void take(String rowText) {
        // Climbs from the view showing rowText to the row that is a direct child of the
        // RecyclerView, then clicks that row's own button, so rowText should name one row only.
        View v = AppDriver.find(AppDriver.topWindow(), rowText);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        v.findViewById(R.id.btn_compete_order).performClick();
        app.run(1500);
    }

    /** What the hall (HomeFragment) shows. */
    private String hall() {
        // Reads the text of the HomeFragment in the top activity's fragment manager and throws
        // AssertionError when there is none. The cast needs a FragmentActivity on top.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) app.top()).getSupportFragmentManager().getFragments())
            if (f instanceof HomeFragment) return AppDriver.texts(f.getView());
        throw new AssertionError("no hall");
    }

    /**
     * Used right after a company's first take, which shows this agreement instead of acting. The
     * take must then be repeated.
     */
    private void agree() {
        assertTrue(app.screen(), app.screen().contains("温馨提示"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        app.click("我已阅读并同意").run(1000);
        assertEquals("您已同意，可继续抢单或者接单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hallListsOpenOrdersWithTheMarqueeAndEnterpriseStrip() throws Exception {
        app.loginAs("13800000001", "abc123456");
        app.launch().run(3000);
        String s = hall();
        int open = 0;
        for (Map<String, Object> o : app.<Map<String, Map<String, Object>>>serverField("orders").values()) {
            // String.valueOf lets the check match status 1 whether the map holds it as a number or
            // as text. Each open order's id must appear in the hall, and there must be four such
            // orders.
            if (!"1".equals(String.valueOf(o.get("status")))) continue;
            open++;
            assertTrue(s, s.contains((String) o.get("orderId")));
        }
        assertEquals(4, open);
        assertTrue(s, s.contains("定向派单") && s.contains("接单") && s.contains("广西-南宁市") && s.contains("南宁市青秀区民族大道8号油库"));
        assertTrue(s, s.contains("\"0#柴油\" 25吨, 已抢单"));
        assertTrue(s, s.contains("广州顺达物流有限公司"));
    }

    @Test
    public void companyAgreesThenAcceptsADirectedOrderAndGrabsAnother() throws Exception {
        // loginAs returns the user, whose number is what the server stores in _corp for each order
        // this company takes.
        String corp = app.loginAs("13800000001", "abc123456").getUserNo();
        app.launch().run(3000);
        take("定向派单");
        agree();
        take("定向派单");
        assertEquals("恭喜，接单成功~", ShadowToast.getTextOfLatestToast());
        take("南宁市青秀区民族大道8号油库");
        assertEquals("恭喜，抢单成功~", ShadowToast.getTextOfLatestToast());
        int taken = 0;
        for (Map<String, Object> o : app.<Map<String, Map<String, Object>>>serverField("orders").values()) {
            // Selects the two orders taken here: the directed one, with orderType 1, and the one
            // whose depot province is 450000. Each must now belong to this company with status 6.
            boolean directed = "1".equals(o.get("orderType")), nanning = "450000".equals(((Map<?, ?>) o.get("logisticOrderDelivery")).get("depotProvince"));
            if (!directed && !nanning) continue;
            assertEquals(corp, o.get("_corp"));
            assertEquals(6, o.get("status"));
            // Polls up to 20 times, 200 ms apart, about four seconds in all, for the hall to
            // reload without the taken order.
            for (int t = 0; t < 20 && hall().contains((String) o.get("orderId")); t++) app.run(200); // the hall reloads
            assertFalse(hall().contains((String) o.get("orderId")));
            taken++;
        }
        assertEquals(2, taken);
    }

    @Test
    public void takenOrdersAndUncertifiedCompaniesAreTurnedAway() throws Exception {
        app.loginAs("13800000001", "abc123456");
        app.launch().run(3000);
        take("南宁市青秀区民族大道8号油库");
        agree();
        String nanning = null;
        for (Map<String, Object> o : app.<Map<String, Map<String, Object>>>serverField("orders").values())
            if ("450000".equals(((Map<?, ?>) o.get("logisticOrderDelivery")).get("depotProvince"))) nanning = (String) o.get("orderId");
        // Calls cancelOrder on the 450000 order so the next take finds it gone. The endpoint must
        // answer 200.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(app.server.url() + "/stub/cancelOrder?orderId=" + nanning).post(okhttp3.RequestBody.create(new byte[0])).build()).execute()) {
            assertEquals(200, r.code());
        }
        take("南宁市青秀区民族大道8号油库");
        assertEquals("手慢了,该订单已被接走", ShadowToast.getTextOfLatestToast());

        // A second account that is not certified: taking an order shows 当前需要完成公司认证 and opens
        // CompanyEditActivity.
        app.loginAs("13800000003", "abc123456");
        app.launch().run(3000);
        take("深圳市南山区科技园加油站");
        assertEquals("当前需要完成公司认证", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(app.top()), app.top() instanceof CompanyEditActivity);
    }

    @Test
    public void loggedOutUsersGetNoOrdersAndAreSentToLogin() throws Exception {
        app.launch().run(3000);
        assertTrue(String.valueOf(app.top()), app.top() instanceof com.allara.logistics.ui.login.LoginActivity);
        // A logged-out launch goes to LoginActivity without the 登录已失效 toast.
        assertFalse(ShadowToast.showedToast("登录已失效,请重新登录"));
        // Closes login screens until the shell shows. The hall then lists no order numbers but
        // still shows the company strip.
        while (app.top() instanceof com.allara.logistics.ui.login.LoginActivity) {
            app.top().finish();
            app.run(300);
        }
        assertFalse(hall(), hall().contains("订单号："));
        assertTrue(hall(), hall().contains("广州顺达物流有限公司"));
    }
}
