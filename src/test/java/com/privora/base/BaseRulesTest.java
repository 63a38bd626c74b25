/*
 * Checks base-library behaviour that the screens rely on: how view models post errors, how
 * failures map to error codes, how the login is stored, how the privacy, tip and timed dialogs
 * react to clicks, what the cache and download interceptors return, how list adapters bind their
 * load-more rows, and how the HTTP monitor database stores records. setUp builds a fresh AppDriver
 * and sets the home guide flag true. Tests that need an activity launch the app first and build
 * their dialogs and views on its top activity.
 */
package com.privora.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.allara.logistics.AppDriver;
import com.google.gson.JsonParseException;
import com.privora.base.adapter.PurchaseAdapter;
import com.privora.base.adapter.ViewDetailedAdapter;
import com.privora.base.db.HttpInformation;
import com.privora.base.db.MonitorHttpInformationDao;
import com.privora.base.db.MonitorHttpInformationDatabase;
import com.privora.base.dialog.BaseCommonDialog;
import com.privora.base.dialog.ButtonTimeDialog;
import com.privora.base.http.BaseException;
import com.privora.base.http.LoginUserVO;
import com.privora.base.http.PayDetailVOItem;
import com.privora.base.http.exception.DealException;
import com.privora.base.http.exception.ResultException;
import com.privora.base.http.interceptor.CacheInterceptor;
import com.privora.base.http.interceptor.DownloadInterceptor;
import com.privora.base.ui.BaseViewModel;
import com.privora.base.utils.LocalDataHelper;
import com.privora.base.utils.UserUtil;
import com.privora.base.viewmodel.CommonViewModel;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlinx.coroutines.Job;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.HttpException;
import retrofit2.Response;

/** The rules of com.privora.base that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // The privacy test sets this to false to see its dialog; every other test starts with it
        // true.
        LocalDataHelper.INSTANCE.saveShowHomeGuide(true);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void serverErrorsReachTheScreenAndAnEndedTokenLogsOut() throws Exception {
        LoginUserVO user = app.loginAs("13800000001", "abc123456");
        app.launch().run(1000);
        CommonViewModel model = new CommonViewModel();
        List<BaseException> errors = new ArrayList<>();
        // observeForever records each error the model posts without a lifecycle owner.
        model.getError().observeForever(errors::add);

        // With the login's token, the call posts no error and the user stays logged in.
        model.getUserInfo();
        app.run(1500);
        assertTrue(errors.isEmpty());
        assertTrue(UserUtil.INSTANCE.isLogin());

        // Saving an unrecognised token makes the next call fail with server code A0101, after
        // which no user is logged in.
        user.setToken("ended");
        UserUtil.INSTANCE.save(user);
        model.getUserInfo();
        app.run(1500);
        assertEquals("A0101", ((ResultException) errors.get(0).getE()).getErrCode());
        assertFalse(UserUtil.INSTANCE.isLogin());
    }

    @Test
    public void failuresMapToTheCodesTheScreensShow() {
        ResultException server = new ResultException("A0400", "账号或密码错误");
        // A server ResultException is returned as the very same object.
        assertSame(server, DealException.INSTANCE.handlerException(server));
        // HTTP 401 and an unknown host both give 1002, with an empty message for 401; 502 gives
        // 1003, a JSON parse error 1001, and an IllegalStateException 1000.
        assertEquals("1002", DealException.INSTANCE.handlerException(httpError(401)).getErrCode());
        assertEquals("", DealException.INSTANCE.handlerException(httpError(401)).getMsg());
        assertEquals("1003", DealException.INSTANCE.handlerException(httpError(502)).getErrCode());
        assertEquals("1001", DealException.INSTANCE.handlerException(new JsonParseException("x")).getErrCode());
        assertEquals("1002", DealException.INSTANCE.handlerException(new UnknownHostException()).getErrCode());
        assertEquals("1000", DealException.INSTANCE.handlerException(new IllegalStateException()).getErrCode());
    }

    private static HttpException httpError(int code) {
        // Wraps an error response with an empty text body and the given status in a retrofit
        // HttpException.
        return new HttpException(Response.error(code, ResponseBody.create("", MediaType.get("text/plain"))));
    }

    @Test
    public void userIsKeptUntilCleared() throws Exception {
        assertFalse(UserUtil.INSTANCE.isLogin());
        LoginUserVO user = app.loginAs("13900000002", "abc123456");
        // This account is stored as a driver user, holding the token that the login returned.
        assertEquals("driver_user", UserUtil.INSTANCE.get().getUserType());
        assertEquals(user.getToken(), UserUtil.INSTANCE.get().getToken());
        UserUtil.INSTANCE.clear();
        assertFalse(UserUtil.INSTANCE.isLogin());
    }

    @Test
    public void privacyDialogShowsOnceUntilConsent() {
        // With the flag false, the first launch shows the privacy guide; accepting stores consent,
        // so the second launch skips it.
        LocalDataHelper.INSTANCE.saveShowHomeGuide(false);
        app.launch().run(500);
        assertTrue(app.screen().contains("个人信息保护指引"));
        app.click("同意").run(500);
        assertTrue(LocalDataHelper.INSTANCE.isShowPrivacy());
        app.launch().run(500);
        assertFalse(app.screen().contains("个人信息保护指引"));
    }

    @Test
    public void tipDialogButtonsRunTheCallersListenerOrClose() {
        app.launch().run(500);
        List<String> clicks = new ArrayList<>();
        // With listeners set, each button runs its listener and the dialog stays open, so both
        // clicks are recorded in order.
        BaseCommonDialog withListeners = new BaseCommonDialog.Builder(app.top()).setTitleText("提示").setContentText("确定删除吗？")
                .setCancelText("取消").setConfirmText("确定")
                .addCancelListener(v -> clicks.add("cancel")).addConfirmListener(v -> clicks.add("confirm")).build();
        assertTrue(app.screen().contains("确定删除吗？"));
        app.click("确定");
        app.click("取消");
        assertEquals("[confirm, cancel]", clicks.toString());
        assertTrue(withListeners.isShowing());
        withListeners.dismiss();
        // Without listeners, cancel closes the dialog.
        BaseCommonDialog plain = new BaseCommonDialog.Builder(app.top()).setContentText("退出登录？")
                .setCancelText("取消").setConfirmText("确定").build();
        app.click("取消");
        assertFalse(plain.isShowing());
    }

    @Test
    public void aFailedParallelRequestIsReportedAndEndsItsJobNormally() {
        BaseViewModel model = new BaseViewModel();
        List<BaseException> errors = new ArrayList<>();
        model.getError().observeForever(errors::add);
        // The first block throws: one error reaches the error live data and the job ends
        // completed, not cancelled.
        Job job = model.launchAsyncUI(0, (scope, c) -> { throw new IllegalStateException("timeout"); }, (scope, c) -> Unit.INSTANCE);
        app.run(300);
        assertEquals(1, errors.size());
        assertTrue(job.isCompleted());
        assertFalse(job.isCancelled());
    }

    @Test
    public void interceptorsRewriteTheCacheRuleAndReadBodiesOfAnyLength() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new CacheInterceptor()).build();
        // A served file comes back through the cache interceptor with a public 180-second cache
        // rule.
        try (okhttp3.Response r = client.newCall(new Request.Builder().url(app.server.url() + "/files/seed.png").build()).execute()) {
            assertEquals("public, max-age=180", r.header("Cache-Control"));
        }
        List<Integer> progress = new ArrayList<>();
        DownloadInterceptor.DownloadListener listener = new DownloadInterceptor.DownloadListener() {
            @Override public void onStart() {}
            @Override public void onProgress(int p) { progress.add(p); }
            @Override public void onFinish(File file) {}
            @Override public void onFailed(String errMsg) {}
        };
        // An empty body reads as an empty string.
        assertEquals("", new DownloadInterceptor.ProgressResponseBody(ResponseBody.create(new byte[0], null), Runnable::run, listener).string());
        // A body of unknown length (-1) still reads in full, and every progress value reported
        // stays between 0 and 100.
        ResponseBody chunked = ResponseBody.create(new Buffer().writeUtf8("apk"), null, -1);
        assertEquals("apk", new DownloadInterceptor.ProgressResponseBody(chunked, Runnable::run, listener).string());
        assertTrue(progress.toString(), progress.stream().allMatch(p -> p >= 0 && p <= 100));
    }

    @Test
    public void listAdaptersBindTheLoadMoreRowAndLiftTheGrayCheck() {
        app.launch().run(500);
        RecyclerView list = new RecyclerView(app.top());
        list.setLayoutManager(new LinearLayoutManager(app.top()));
        PurchaseAdapter purchase = new PurchaseAdapter();
        list.setAdapter(purchase);
        purchase.setList(Arrays.asList("0#", "92#"));
        purchase.getLoadMoreModule().setOnLoadMoreListener(() -> { });
        // Position 2 lies past the two items, so the load-more row is bound; with a listener set
        // it turns to Loading.
        purchase.bindViewHolder(purchase.createViewHolder(list, purchase.getItemViewType(2)), 2);
        assertEquals(LoadMoreStatus.Loading, purchase.getLoadMoreModule().getLoadMoreStatus());
        BaseViewHolder row = purchase.createViewHolder(list, purchase.getItemViewType(0));
        // Gray check disables the name view, and clearing it enables the view again on the next
        // bind of the same holder.
        purchase.setGrayCheck(true);
        purchase.bindViewHolder(row, 0);
        assertFalse(row.getView(R.id.tv_name).isEnabled());
        purchase.setGrayCheck(false);
        purchase.bindViewHolder(row, 0);
        assertTrue(row.getView(R.id.tv_name).isEnabled());

        ViewDetailedAdapter detailed = new ViewDetailedAdapter();
        list.setAdapter(detailed);
        detailed.setList(Collections.singletonList(new PayDetailVOItem()));
        detailed.getLoadMoreModule().setOnLoadMoreListener(() -> { });
        // One item plus the load-more row makes 2.
        assertEquals(2, detailed.getItemCount());
    }

    @Test
    public void timedDialogConfirmsOnceAndStopsCountingWhenClosed() {
        app.launch().run(500);
        int[] confirms = {0};
        ButtonTimeDialog.OnClickListener listener = new ButtonTimeDialog.OnClickListener() {
            @Override public void onConfirmClick(ButtonTimeDialog dialog) { confirms[0]++; dialog.dismiss(); }
            @Override public void onCancelClick(ButtonTimeDialog dialog) { dialog.dismiss(); }
        };
        ButtonTimeDialog confirm = new ButtonTimeDialog(app.top());
        confirm.closeIsDismiss();
        confirm.showDialog("提示", "确认提交吗？", "确定", 3, listener);
        // The button shows the 3-second count; clicking it and waiting past the count confirms
        // exactly once.
        app.click("确定(3S)").run(3500);
        assertEquals(1, confirms[0]);
        new ButtonTimeDialog(app.top()).showDialogWithSpanable("提示", "请阅读并同意协议", "《服务协议》", "https://h5.example/agreement", "确定", 2, listener);
        assertTrue(app.screen(), app.screen().contains("请阅读并同意协议"));
        // Closing this dialog early stops its 2-second count without a confirm, so the count stays
        // at 1.
        app.view(R.id.iv_close).performClick();
        app.run(2500);
        assertEquals(1, confirms[0]);
    }

    @Test
    public void monitorDaoKeepsRecordsOnARealDatabase() throws Exception {
        MonitorHttpInformationDao dao = MonitorHttpInformationDatabase.INSTANCE.getHttpInformationDao();
        // Room queries run on a worker thread; get() waits for them and rethrows any assertion
        // that fails inside.
        Executors.newSingleThreadExecutor().submit(() -> {
            dao.deleteAll();
            HttpInformation record = new HttpInformation();
            record.setUrl("http://127.0.0.1/user/logistic/info");
            record.setMethod("GET");
            // insert returns the new row id, which is stored so update finds the same record.
            record.setId(dao.insert(record));
            record.setResponseCode(200);
            dao.update(record);
            dao.insert(new HttpInformation());
            // The updated record and the empty one make two rows; update adds none.
            assertEquals(2, dao.queryDataCount());
            dao.deleteAll();
            assertEquals(0, dao.queryDataCount());
            return null;
        }).get();
    }
}
