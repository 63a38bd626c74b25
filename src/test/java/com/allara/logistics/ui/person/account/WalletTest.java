/*
 * Exercises the company wallet against the stub server held by AppDriver: balances and record
 * filters, withdrawals and their detail screens, monthly bills, incentive lists and paging after a
 * failed load. Tests mix UI driving with direct HTTP calls. api() uses the token saved by startAs
 * to read or create server data as the same user, and post() calls stub endpoints that force a
 * withdrawal or incentive into a given state. setUp switches the default time zone and tearDown
 * puts back the zone captured at construction. The tall screen qualifier lets lists lay out more
 * rows as children, which rowView and the child loops rely on.
 */
package com.allara.logistics.ui.person.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.allara.logistics.adapter.IncentiveAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.privora.base.http.IncentiveResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Jobs 41-46: wallet, withdraw, withdrawal detail, monthly bills and incentives of the company. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class WalletTest {
    private AppDriver app;
    private String token;
    /**
     * Set by the field initializer before setUp changes the default, so it holds the original zone
     * for tearDown to restore.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().consented();
        // the device's clock is on the server's (China) time, so "this month" is the same month on both
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    }

    /** Signs in, starts the launcher and opens the tab that holds the wallet and incentives rows. */
    private void startAs(String mobile, String tab) throws Exception {
        // The token is kept for api(), which then calls the server as this same user.
        token = app.loginAs(mobile, "abc123456").getToken();
        app.launch().run(3000);
        app.click(tab);
    }

    private void post(String path) throws Exception {
        // Posts an empty body with no media type and closes the answer unread; every call here
        // goes to a stub endpoint that sets a record's state.
        new OkHttpClient().newCall(new Request.Builder().url(app.server.url() + path).post(RequestBody.create("", null)).build()).execute().close();
    }

    private View rowView(int listId, int row, int viewId) {
        // getChildAt indexes only the rows currently attached to the list, not adapter positions,
        // so the row must be laid out on screen.
        return ((ViewGroup) app.top().findViewById(listId)).getChildAt(row).findViewById(viewId);
    }

    @After
    public void tearDown() {
        app.stop();
        TimeZone.setDefault(zone);
    }

    /** Calls the server as the signed-in company; returns the answer's data. */
    private JsonElement api(String path, String jsonBody) throws Exception {
        Request.Builder b = new Request.Builder().url(app.server.url() + path).header("Authorization", "Bearer " + token);
        // With a body the request becomes a JSON POST; with null it stays the builder's default
        // GET.
        if (jsonBody != null) b.post(RequestBody.create(jsonBody, MediaType.get("application/json")));
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            // Returns only the envelope's data member; this throws if the body is not a JSON
            // object, and yields null if data is absent.
            return JsonParser.parseString(r.body().string()).getAsJsonObject().get("data");
        }
    }

    private int rows(int listId) {
        // Counts the adapter's items, not attached views, so rows scrolled off screen still count.
        return ((RecyclerView) app.top().findViewById(listId)).getAdapter().getItemCount();
    }

    private String toast() {
        // String.valueOf keeps the result non-null: with no toast it returns the text null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletShowsBalancesAndFiltersRecordsByIncomeAndExpense() throws Exception {
        startAs("13800000001", "物流企业");
        app.click("我的账户");
        // The seeded list holds four records, three income and one expense of 1568.00, as the two
        // filter counts below confirm.
        assertTrue(app.waitFor("-1568.00", 3000) && app.screen().contains("2842.00"));
        assertEquals(4, rows(R.id.recycler_view));
        // The filter is a dropdown: tapping the current label opens it and the option is then
        // chosen, so the next switch starts from the label now showing.
        app.click("全部").click("收入").run(1500);
        assertEquals(3, rows(R.id.recycler_view));
        assertTrue(app.screen(), app.screen().contains("运费收入"));
        app.click("收入").click("支出").run(1500);
        assertEquals(1, rows(R.id.recycler_view));
        assertTrue(app.screen(), app.screen().contains("-1568.00"));
    }

    @Test
    public void withdrawNeedsAReceiptThenSubmitsTheSelectedOrder() throws Exception {
        startAs("13800000001", "物流企业");
        app.click("我的账户").run(1500).click("提现").run(1500);
        assertEquals(2, rows(R.id.content_list));
        // The order number is read from the server rather than written in, so the test follows
        // whatever order the stub lists first.
        String orderNo = api("/payment/logisticSettle/getWithDrawableOrder", null).getAsJsonArray().get(0).getAsJsonObject().get("logisticOrderNo").getAsString();
        app.click("物流单号：" + orderNo);
        assertEquals("1470.00", ((TextView) app.top().findViewById(R.id.et_money)).getText().toString());
        app.click("申请提现");
        // With no receipt picture the submit is refused; the pick then attaches one through the
        // upload cell's parent view.
        assertEquals("单据必传且限制1~5张", toast());
        app.pick((View) AppDriver.find(AppDriver.topWindow(), "单据上传").getParent());
        app.click("申请提现").run(2000);
        assertEquals("申请已提交，财务审核后将结算到您的银行账户", toast());
        assertTrue(app.screen(), app.waitFor("提现详情", 2000) && app.screen().contains(orderNo));
        String wid = ((TextView) app.top().findViewById(R.id.tv_withdraw_order_id)).getText().toString();
        JsonElement detail = api("/payment/logisticSettle/getWithDrawDetail?withdrawId=" + wid, null);
        assertEquals("1470.00", detail.getAsJsonObject().get("withdrawAmount").getAsString());
        assertTrue(detail.toString(), detail.getAsJsonObject().get("relationOrderList").toString().contains("/files/"));
        // Going back through onKeyDown returns to the reloaded withdraw list, where the submitted
        // order is gone and one of the two remains.
        app.top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.run(1500);
        assertEquals(1, rows(R.id.content_list));
    }

    @Test
    public void pendingWithdrawalTakesAnInvoiceAndPaidOneShowsTheTransfer() throws Exception {
        startAs("13800000001", "物流企业");
        String orderNo = api("/payment/logisticSettle/getWithDrawableOrder", null).getAsJsonArray().get(0).getAsJsonObject().get("logisticOrderNo").getAsString();
        // Creates a pending withdrawal over HTTP with one receipt, skipping the form; the answer's
        // data is the new withdrawal id.
        String wid = api("/payment/logisticSettle/withdrawRequest", "[{\"logisticOrderNo\":\"" + orderNo + "\",\"receiptSign\":[\"r.jpg\"]}]").getAsString();
        app.click("我的账户").run(1500).click("全部").click("支出").run(1500);
        // The withdrawal id appears as text in the expense list, and tapping it opens that
        // withdrawal's detail.
        app.click(wid).run(1500);
        assertTrue(app.screen(), app.screen().contains("提交发票"));
        app.click("提交发票");
        assertEquals("请上传发票", toast());
        // The second invoice cell stays hidden until the first one holds a picture, as the
        // visibility change after the pick shows.
        assertEquals(View.GONE, rowView(R.id.rv_withdraw_orders, 0, R.id.uv_invoice_two).getVisibility());
        app.pick(rowView(R.id.rv_withdraw_orders, 0, R.id.uv_invoice_one));
        assertEquals(View.VISIBLE, rowView(R.id.rv_withdraw_orders, 0, R.id.uv_invoice_two).getVisibility());
        app.click("提交发票").run(1500);
        assertEquals("发票提交成功", toast());
        String invoices = api("/payment/logisticSettle/getWithDrawDetail?withdrawId=" + wid, null).getAsJsonObject().get("relationOrderList").toString();
        // The stored invoice is a JSON array text of URLs nested inside relationOrderList, so its
        // quotes arrive escaped, hence the backslashes in the match.
        assertTrue(invoices, invoices.contains("freightInvoice\":\"[\\\"http"));
        // the seeded withdrawal is paid out: accepted, with its transfer and bank slip
        String paid = null;
        // The expense list holds the new withdrawal and the seeded paid one; the loop keeps the
        // last id that is not wid.
        for (JsonElement r : api("/payment/logisticSettle/getAccountRecordList?tradeWay=out&pageNo=1&pageSize=10", null).getAsJsonObject().getAsJsonArray("records"))
            if (!wid.equals(r.getAsJsonObject().get("withdrawId").getAsString())) paid = r.getAsJsonObject().get("withdrawId").getAsString();
        app.click(paid).run(1500);
        String shown = app.screen();
        // A paid withdrawal shows acceptance, the amount, the bank slip name and no invoice
        // button.
        assertTrue(shown, shown.contains("同意受理") && shown.contains("1568.00元") && shown.contains("银行流水1.jpg") && !shown.contains("提交发票"));
    }

    @Test
    public void monthlyBillIsReconciledAndExpandsIntoItsTrades() throws Exception {
        startAs("13800000001", "物流企业");
        app.click("我的账户").run(1500).click("我的账单").run(2000);
        // Two bills are listed, including the current month's unissued one, which starts as not
        // reconciled.
        assertEquals(2, rows(R.id.recycler_view_bill));
        assertTrue(app.screen(), app.screen().contains("当月未出账单") && app.screen().contains("未对账"));
        app.click("对账无误").run(1500);
        assertTrue(app.screen(), app.screen().contains("对账相符"));
        // The date range spans all months so every reconciliation is returned; at least one must
        // now be done.
        String bills = api("/payment/logisticReconciliation/list?checkDateStart=2000-01&checkDateEnd=2999-12", null).toString();
        assertTrue(bills, bills.contains("\"reconciliationStatus\":\"done\""));
        String month = null;
        // Keeps the last screen line ending with the month-bill suffix, which is the header tapped
        // to expand.
        for (String line : app.screen().split("\n")) if (line.endsWith("月账单")) month = line;
        app.click(month).run(1500);
        String trades = api("/payment/logisticSettle/getAccountRecordList?tradeWay=in&pageNo=1&pageSize=10", null).toString();
        int shown = 0;
        // Counts lines that start like order numbers and also appear in the server's income
        // records; the expanded bill must show exactly two.
        for (String line : app.screen().split("\n")) if (line.startsWith("LO") && trades.contains(line)) shown++;
        assertEquals(app.screen(), 2, shown);
        RecyclerView list = app.top().findViewById(R.id.recycler_view_bill);
        // getChildCount covers only attached rows, so only those nested lists are checked for a
        // single decoration.
        for (int i = 0; i < list.getChildCount(); i++)
            assertEquals(1, ((RecyclerView) list.getChildAt(i).findViewById(R.id.item_recycler_view)).getItemDecorationCount());
    }

    @Test
    public void disputedBillShowsItIsBeingChecked() throws Exception {
        startAs("13800000001", "物流企业");
        app.click("我的账户").run(1500).click("我的账单").run(2000);
        app.click("核对有异议").run(1500);
        // After a dispute the status reads as under check and the reconcile button is gone.
        assertTrue(app.screen(), app.screen().contains("反馈核对中") && !app.screen().contains("对账无误"));
    }

    @Test
    public void incentivesShowTheirTotalAndFilterByStatus() throws Exception {
        startAs("13800000001", "物流企业");
        JsonElement all = api("/logistic/incentive/list?type=1&status=0&pageNo=1&pageSize=10", null).getAsJsonObject().get("records");
        int n = all.getAsJsonArray().size();
        String id = all.getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        // Moves the first incentive to status 3 before the list opens. Exactly one then falls
        // under 待结算 and the other n − 1 under 待核实; with n = 3 the filters give 1 and 2.
        post("/stub/incentive?id=" + id + "&status=3");
        app.click("我的激励").run(2000);
        assertTrue(n > 1);
        assertEquals(n, rows(R.id.recycler_view));
        // setScale(2) formats the total as the screen shows money, for example 12.5 becomes 12.50;
        // with more than two decimals it throws instead of rounding.
        String total = api("/logistic/incentive/statistics/1", null).getAsJsonObject().get("totalAmount").getAsBigDecimal().setScale(2).toPlainString();
        assertTrue(app.screen(), app.screen().contains(total));
        app.click("全部").click("待结算").run(1500);
        assertEquals(1, rows(R.id.recycler_view));
        app.click("待结算").click("待核实").run(1500);
        assertEquals(n - 1, rows(R.id.recycler_view));
    }

    @Test
    public void withdrawSumsTheSelectedOrdersAndRemovesAPictureOnlyOnConfirm() throws Exception {
        startAs("13800000001", "物流企业");
        app.click("我的账户").run(1500).click("提现").run(1500);
        TextView money = app.top().findViewById(R.id.et_money);
        // The submit button starts disabled while no order is selected.
        assertTrue(!app.top().findViewById(R.id.btn_commit).isEnabled());
        ((ViewGroup) app.top().findViewById(R.id.content_list)).getChildAt(0).performClick();
        // Each tap is followed by a pause so selection and amount settle before the next tap.
        app.run(600);
        ((ViewGroup) app.top().findViewById(R.id.content_list)).getChildAt(1).performClick();
        app.run(600);
        // Both orders together sum to 2842.00; deselecting the first leaves 1372.00, so the first
        // was worth 1470.00.
        assertEquals("2842.00", money.getText().toString());
        ((ViewGroup) app.top().findViewById(R.id.content_list)).getChildAt(0).performClick();
        app.run(600);
        assertEquals("1372.00", money.getText().toString());
        app.pick((View) AppDriver.find(AppDriver.topWindow(), "单据上传").getParent());
        // After one pick the second row's upload list holds two items, as the count below shows;
        // child 0 is the picture with its delete button.
        View delete = ((ViewGroup) rowView(R.id.content_list, 1, R.id.rv_up_load)).getChildAt(0).findViewById(R.id.cl_del);
        delete.performClick();
        app.run(300);
        assertTrue(app.screen(), app.screen().contains("是否删除"));
        // Cancelling the dialog keeps both items; only confirming removes the picture.
        app.click("取消");
        assertEquals(2, ((RecyclerView) rowView(R.id.content_list, 1, R.id.rv_up_load)).getAdapter().getItemCount());
        delete.performClick();
        app.run(300);
        app.click("确定");
        assertEquals(1, ((RecyclerView) rowView(R.id.content_list, 1, R.id.rv_up_load)).getAdapter().getItemCount());
    }

    @Test
    public void refusedWithdrawalShowsTheRefusalAndTakesNoInvoice() throws Exception {
        startAs("13800000001", "物流企业");
        JsonArray orders = api("/payment/logisticSettle/getWithDrawableOrder", null).getAsJsonArray();
        String orderNo = orders.get(0).getAsJsonObject().get("logisticOrderNo").getAsString();
        String wid = api("/payment/logisticSettle/withdrawRequest", "[{\"logisticOrderNo\":\"" + orderNo + "\",\"receiptSign\":[\"r.jpg\"]}]").getAsString();
        // Sets this withdrawal to refused through the stub; the detail screen below shows the
        // refusal.
        post("/stub/withdraw?withdrawId=" + wid + "&auditResult=4");
        // a second one is paid out with no transfer slip (an empty certificate list)
        String paid = api("/payment/logisticSettle/withdrawRequest", "[{\"logisticOrderNo\":\"" + orders.get(1).getAsJsonObject().get("logisticOrderNo").getAsString() + "\",\"receiptSign\":[\"r.jpg\"]}]").getAsString();
        post("/stub/withdraw?withdrawId=" + paid + "&auditResult=3");
        app.click("我的账户").run(1500).click("全部").click("支出").run(1500);
        app.click(wid).run(1500);
        String shown = app.screen();
        assertTrue(shown, shown.contains("拒绝受理") && shown.contains("资料不符,已拒绝") && !shown.contains("提交发票"));
        // Closing the detail and clearing toasts means the later null check sees only toasts
        // raised by opening the paid withdrawal.
        app.top().finish();
        ShadowToast.reset();
        app.run(300).click(paid).run(1500);
        assertTrue(app.screen(), app.screen().contains("同意受理"));
        // A paid withdrawal with an empty certificate list must open without raising any toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void driverIncentivesShowTheirDeliveryRoute() throws Exception {
        // A driver signs in and uses a different tab; its incentives are type 2, show delivery
        // numbers and have no vehicle-add row.
        startAs("13900000002", "个人中心");
        app.click("我的激励").run(2000);
        JsonElement all = api("/logistic/incentive/list?type=2&status=0&pageNo=1&pageSize=10", null).getAsJsonObject().get("records");
        assertTrue(all.getAsJsonArray().size() > 0);
        assertEquals(all.getAsJsonArray().size(), rows(R.id.recycler_view));
        String deliveryNo = all.getAsJsonArray().get(0).getAsJsonObject().get("deliveryNo").getAsString();
        assertTrue(app.screen(), app.screen().contains("配送单号：" + deliveryNo) && !app.screen().contains("新增车辆"));
    }

    /** Makes the signed-in company own 15 of the given rows (copies of its own), so its lists take two pages. */
    private void ownFifteen(String list, String ownerKey) throws Exception {
        // Finds the signed-in user's number through the server's token map.
        String userNo = app.<Map<String, String>>serverField("tokens").get(token);
        List<Map<String, Object>> rows = app.serverField(list);
        // Locks on the server object so the copy does not interleave with server code that
        // synchronizes on it.
        synchronized (app.server) {
            List<Map<String, Object>> own = new ArrayList<>();
            for (Map<String, Object> x : rows) if (userNo.equals(x.get(ownerKey))) own.add(x);
            // Pads with fresh copies of the first owned row up to 15, for example 11 copies when 4
            // are owned. This needs at least one owned row, else get(0) throws; with 15 or more
            // owned, nothing is added.
            for (int i = own.size(); i < 15; i++) rows.add(new HashMap<>(own.get(0)));
        }
    }

    /** A pull-up made offline fails; the next pull-up online brings the second page. */
    private void failedLoadMoreIsAskedAgain() {
        SmartRefreshLayout layout = app.top().findViewById(R.id.refresh_layout);
        // The first page shows 10 of the 15 rows.
        assertEquals(10, rows(R.id.recycler_view));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the load-more fails and the count stays at 10.
        shadowOf(cm).setActiveNetworkInfo(null);
        layout.autoLoadMore();
        app.run(1500);
        assertEquals(10, rows(R.id.recycler_view));
        // The saved network info is put back; the next pull-up must ask for page two again and
        // reach all 15.
        shadowOf(cm).setActiveNetworkInfo(online);
        layout.autoLoadMore();
        app.run(1500);
        assertEquals(15, rows(R.id.recycler_view));
    }

    @Test
    public void aLoadMoreThatFailedIsAskedForAgainOnTheNextPullUp() throws Exception {
        startAs("13800000001", "物流企业");
        ownFifteen("records", "logisticNo");
        ownFifteen("incentives", "userNo");
        app.click("我的账户").run(1500);
        failedLoadMoreIsAskedAgain();
        app.top().finish();
        // After the wallet screen is closed, the incentive list is opened from the tab.
        app.run(300).click("我的激励").run(2000);
        failedLoadMoreIsAskedAgain();
    }

    @Test
    public void incentiveListCountsItsLoadMoreRow() {
        IncentiveAdapter adapter = new IncentiveAdapter();
        // Setting a load-more listener turns on the module's extra row, so one item gives a count
        // of 2.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> { });
        adapter.setList(Collections.singletonList(new IncentiveResult()));
        assertEquals(2, adapter.getItemCount());
    }
}
