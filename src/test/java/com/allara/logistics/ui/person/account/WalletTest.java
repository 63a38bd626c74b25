package com.allara.logistics.ui.person.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.privora.base.utils.LocalDataHelper;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Jobs 41-46: wallet, withdraw, withdrawal detail, monthly bills and incentives of the company. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class WalletTest {
    private AppDriver app;
    private String token;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        LocalDataHelper.INSTANCE.saveShowHomeGuide(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        token = app.loginAs("13800000001", "abc123456").getToken();
        app.launch().run(3000);
        app.click("物流企业");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Calls the server as the signed-in company; returns the answer's data. */
    private JsonElement api(String path, String jsonBody) throws Exception {
        Request.Builder b = new Request.Builder().url(app.server.url() + path).header("Authorization", "Bearer " + token);
        if (jsonBody != null) b.post(RequestBody.create(jsonBody, MediaType.get("application/json")));
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject().get("data");
        }
    }

    private int rows(int listId) {
        return ((RecyclerView) app.top().findViewById(listId)).getAdapter().getItemCount();
    }

    /** Answers the image picker the app opened with one picture, as the user choosing it would. */
    private void pickImage() throws Exception {
        Activity picker = app.top();
        Intent request = picker.getIntent();
        picker.finish();
        app.run(200);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getAbsolutePath());
        shadowOf(app.top()).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        app.run(2000);
    }

    private String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletShowsBalancesAndFiltersRecordsByIncomeAndExpense() {
        app.click("我的账户");
        assertTrue(app.waitFor("-1568.00", 3000) && app.screen().contains("2842.00"));
        assertEquals(4, rows(R.id.recycler_view));
        app.click("全部").click("收入").run(1500);
        assertEquals(3, rows(R.id.recycler_view));
        assertTrue(app.screen(), app.screen().contains("运费收入"));
        app.click("收入").click("支出").run(1500);
        assertEquals(1, rows(R.id.recycler_view));
        assertTrue(app.screen(), app.screen().contains("-1568.00"));
    }

    @Test
    public void withdrawNeedsAReceiptThenSubmitsTheSelectedOrder() throws Exception {
        app.click("我的账户").run(1500).click("提现").run(1500);
        assertEquals(2, rows(R.id.content_list));
        String orderNo = api("/payment/logisticSettle/getWithDrawableOrder", null).getAsJsonArray().get(0).getAsJsonObject().get("logisticOrderNo").getAsString();
        app.click("物流单号：" + orderNo);
        assertEquals("1470.00", ((TextView) app.top().findViewById(R.id.et_money)).getText().toString());
        app.click("申请提现");
        assertEquals("单据必传且限制1~5张", toast());
        app.click("单据上传");
        pickImage();
        app.click("申请提现").run(2000);
        assertEquals("申请已提交，财务审核后将结算到您的银行账户", toast());
        assertTrue(app.screen(), app.waitFor("提现详情", 2000) && app.screen().contains(orderNo));
        String wid = ((TextView) app.top().findViewById(R.id.tv_withdraw_order_id)).getText().toString();
        JsonElement detail = api("/payment/logisticSettle/getWithDrawDetail?withdrawId=" + wid, null);
        assertEquals("1470.00", detail.getAsJsonObject().get("withdrawAmount").getAsString());
        assertTrue(detail.toString(), detail.getAsJsonObject().get("relationOrderList").toString().contains("/files/"));
    }

    @Test
    public void pendingWithdrawalTakesAnInvoiceAndPaidOneShowsTheTransfer() throws Exception {
        String orderNo = api("/payment/logisticSettle/getWithDrawableOrder", null).getAsJsonArray().get(0).getAsJsonObject().get("logisticOrderNo").getAsString();
        String wid = api("/payment/logisticSettle/withdrawRequest", "[{\"logisticOrderNo\":\"" + orderNo + "\",\"receiptSign\":[\"r.jpg\"]}]").getAsString();
        app.click("我的账户").run(1500).click("全部").click("支出").run(1500);
        app.click(wid).run(1500);
        assertTrue(app.screen(), app.screen().contains("提交发票"));
        app.click("提交发票");
        assertEquals("请上传发票", toast());
        ((ViewGroup) app.top().findViewById(R.id.rv_withdraw_orders)).getChildAt(0).findViewById(R.id.uv_invoice_one).performClick();
        app.run(500);
        pickImage();
        app.click("提交发票").run(1500);
        assertEquals("发票提交成功", toast());
        String invoices = api("/payment/logisticSettle/getWithDrawDetail?withdrawId=" + wid, null).getAsJsonObject().get("relationOrderList").toString();
        assertTrue(invoices, invoices.contains("freightInvoice\":\"[\\\"http"));
        // the seeded withdrawal is paid out: accepted, with its transfer and bank slip
        String paid = null;
        for (JsonElement r : api("/payment/logisticSettle/getAccountRecordList?tradeWay=out&pageNo=1&pageSize=10", null).getAsJsonObject().getAsJsonArray("records"))
            if (!wid.equals(r.getAsJsonObject().get("withdrawId").getAsString())) paid = r.getAsJsonObject().get("withdrawId").getAsString();
        app.click(paid).run(1500);
        String shown = app.screen();
        assertTrue(shown, shown.contains("同意受理") && shown.contains("1568.00元") && shown.contains("银行流水1.jpg") && !shown.contains("提交发票"));
    }

    @Test
    public void monthlyBillIsReconciledAndExpandsIntoItsTrades() throws Exception {
        app.click("我的账户").run(1500).click("我的账单").run(2000);
        assertEquals(2, rows(R.id.recycler_view_bill));
        assertTrue(app.screen(), app.screen().contains("当月未出账单") && app.screen().contains("未对账"));
        app.click("对账无误").run(1500);
        assertTrue(app.screen(), app.screen().contains("对账相符"));
        String bills = api("/payment/logisticReconciliation/list?checkDateStart=2000-01&checkDateEnd=2999-12", null).toString();
        assertTrue(bills, bills.contains("\"reconciliationStatus\":\"done\""));
        String month = null;
        for (String line : app.screen().split("\n")) if (line.endsWith("月账单")) month = line;
        app.click(month).run(1500);
        String trades = api("/payment/logisticSettle/getAccountRecordList?tradeWay=in&pageNo=1&pageSize=10", null).toString();
        int shown = 0;
        for (String line : app.screen().split("\n")) if (line.startsWith("LO") && trades.contains(line)) shown++;
        assertEquals(app.screen(), 2, shown);
    }

    @Test
    public void disputedBillShowsItIsBeingChecked() {
        app.click("我的账户").run(1500).click("我的账单").run(2000);
        app.click("核对有异议").run(1500);
        assertTrue(app.screen(), app.screen().contains("反馈核对中") && !app.screen().contains("对账无误"));
    }

    @Test
    public void incentivesShowTheirTotalAndFilterByStatus() throws Exception {
        JsonElement all = api("/logistic/incentive/list?type=1&status=0&pageNo=1&pageSize=10", null).getAsJsonObject().get("records");
        int n = all.getAsJsonArray().size();
        String id = all.getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        new OkHttpClient().newCall(new Request.Builder().url(app.server.url() + "/stub/incentive?id=" + id + "&status=3")
                .post(RequestBody.create("", null)).build()).execute().close();
        app.click("我的激励").run(2000);
        assertTrue(n > 1);
        assertEquals(n, rows(R.id.recycler_view));
        String total = api("/logistic/incentive/statistics/1", null).getAsJsonObject().get("totalAmount").getAsBigDecimal().setScale(2).toPlainString();
        assertTrue(app.screen(), app.screen().contains(total));
        app.click("全部").click("待结算").run(1500);
        assertEquals(1, rows(R.id.recycler_view));
        app.click("待结算").click("待核实").run(1500);
        assertEquals(n - 1, rows(R.id.recycler_view));
    }
}
