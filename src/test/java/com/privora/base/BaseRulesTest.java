package com.privora.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.allara.logistics.AppDriver;
import com.google.gson.JsonParseException;
import com.privora.base.db.HttpInformation;
import com.privora.base.db.MonitorHttpInformationDao;
import com.privora.base.db.MonitorHttpInformationDatabase;
import com.privora.base.dialog.BaseCommonDialog;
import com.privora.base.http.BaseException;
import com.privora.base.http.LoginUserVO;
import com.privora.base.http.exception.DealException;
import com.privora.base.http.exception.ResultException;
import com.privora.base.utils.LocalDataHelper;
import com.privora.base.utils.UserUtil;
import com.privora.base.viewmodel.CommonViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/** The rules of com.privora.base that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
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
        model.getError().observeForever(errors::add);

        model.getUserInfo();
        app.run(1500);
        assertTrue(errors.isEmpty());
        assertTrue(UserUtil.INSTANCE.isLogin());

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
        assertSame(server, DealException.INSTANCE.handlerException(server));
        assertEquals("1002", DealException.INSTANCE.handlerException(httpError(401)).getErrCode());
        assertEquals("", DealException.INSTANCE.handlerException(httpError(401)).getMsg());
        assertEquals("1003", DealException.INSTANCE.handlerException(httpError(502)).getErrCode());
        assertEquals("1001", DealException.INSTANCE.handlerException(new JsonParseException("x")).getErrCode());
        assertEquals("1002", DealException.INSTANCE.handlerException(new UnknownHostException()).getErrCode());
        assertEquals("1000", DealException.INSTANCE.handlerException(new IllegalStateException()).getErrCode());
    }

    private static HttpException httpError(int code) {
        return new HttpException(Response.error(code, ResponseBody.create("", MediaType.get("text/plain"))));
    }

    @Test
    public void userIsKeptUntilCleared() throws Exception {
        assertFalse(UserUtil.INSTANCE.isLogin());
        LoginUserVO user = app.loginAs("13900000002", "abc123456");
        assertEquals("driver_user", UserUtil.INSTANCE.get().getUserType());
        assertEquals(user.getToken(), UserUtil.INSTANCE.get().getToken());
        UserUtil.INSTANCE.clear();
        assertFalse(UserUtil.INSTANCE.isLogin());
    }

    @Test
    public void privacyDialogShowsOnceUntilConsent() {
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
        BaseCommonDialog withListeners = new BaseCommonDialog.Builder(app.top()).setTitleText("提示").setContentText("确定删除吗？")
                .setCancelText("取消").setConfirmText("确定")
                .addCancelListener(v -> clicks.add("cancel")).addConfirmListener(v -> clicks.add("confirm")).build();
        assertTrue(app.screen().contains("确定删除吗？"));
        app.click("确定");
        app.click("取消");
        assertEquals("[confirm, cancel]", clicks.toString());
        assertTrue(withListeners.isShowing());
        withListeners.dismiss();
        BaseCommonDialog plain = new BaseCommonDialog.Builder(app.top()).setContentText("退出登录？")
                .setCancelText("取消").setConfirmText("确定").build();
        app.click("取消");
        assertFalse(plain.isShowing());
    }

    @Test
    public void monitorDaoKeepsRecordsOnARealDatabase() throws Exception {
        MonitorHttpInformationDao dao = MonitorHttpInformationDatabase.INSTANCE.getHttpInformationDao();
        Executors.newSingleThreadExecutor().submit(() -> {
            dao.deleteAll();
            HttpInformation record = new HttpInformation();
            record.setUrl("http://127.0.0.1/user/logistic/info");
            record.setMethod("GET");
            record.setId(dao.insert(record));
            record.setResponseCode(200);
            dao.update(record);
            dao.insert(new HttpInformation());
            assertEquals(2, dao.queryDataCount());
            dao.deleteAll();
            assertEquals(0, dao.queryDataCount());
            return null;
        }).get();
    }
}
