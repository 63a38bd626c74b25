/*
 * Starts every test on the login screen of an app that already has consent. It types into fields
 * by id and taps, then checks toasts, the top activity and the stored user. SMS codes are read
 * from app.server.smsCode by phone and purpose, so a test can enter a wrong code first and the
 * right one after. The slider helper remembers the last Captcha it slid, so a later call waits for
 * a new puzzle instead of sliding the same one again.
 */
package com.allara.logistics.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.allara.logistics.ui.MainActivity;
import com.allara.logistics.ui.person.AlterPwdActivity;
import com.allara.logistics.ui.person.PersonInfoActivity;
import com.google.gson.Gson;
import com.luozm.captcha.Captcha;
import com.privora.base.constant.Constant;
import com.privora.base.http.LoginUserVO;
import com.privora.base.ui.BaseWebViewActivity;
import com.privora.base.utils.MyMMKV;
import com.privora.base.utils.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Jobs 9-13: SMS login, password login, register, the slider captcha, reset password; from the launcher's login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().consented();
        app.launch().run(2000);
        // If the launch lands anywhere but LoginActivity, every test fails here in setUp rather
        // than inside the test.
        assertTrue(String.valueOf(app.top()), app.top() instanceof LoginActivity);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Sets the text in one step instead of simulating keystrokes; TextWatchers added to the view
     * still fire on setText. The id must name a TextView or the cast throws.
     */
    private void type(int id, String text) {
        ((TextView) app.top().findViewById(id)).setText(text);
    }

    /**
     * Every tap is followed by 1100 ms of run time, just over a second, so consecutive taps are
     * always spaced more than a second apart.
     */
    private void tap(int id) {
        app.top().findViewById(id).performClick();
        app.run(1100);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The puzzle slid most recently; slide() treats that same instance, still on screen, as not
     * yet replaced.
     */
    private Captcha slid;

    /** Slides the newest puzzle (a failed one is replaced by a new one), to its gap or to the start. */
    private void slide(boolean right) throws Exception {
        // Polls at most 40 times at 200 ms each, 8 s in all, until a Captcha is on screen and
        // differs from the one slid last. If none appears in time, the lines below throw and the
        // test fails.
        for (int t = 0; t < 40 && (find(AppDriver.topWindow(), Captcha.class) == null || find(AppDriver.topWindow(), Captcha.class) == slid); t++) app.run(200);
        Captcha captcha = find(AppDriver.topWindow(), Captcha.class);
        slid = captcha;
        // posX is read from the Captcha by reflection and used as the progress that puts the piece
        // at its gap. A progress of 0 leaves the piece at the start.
        Field posX = Captcha.class.getDeclaredField("posX");
        posX.setAccessible(true);
        SeekBar bar = find(captcha, SeekBar.class);
        bar.setProgress(right ? posX.getInt(captcha) : 0);
        // setProgress by itself does not end a drag. The SeekBar's private listener is read by
        // reflection and sent onStopTrackingTouch, as when a finger lifts.
        Field listener = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        listener.setAccessible(true);
        ((SeekBar.OnSeekBarChangeListener) listener.get(bar)).onStopTrackingTouch(bar);
        app.run(1500);
    }

    /**
     * Waits up to 8000 ms for the text and also requires MainActivity on top. The &&
     * short-circuits, so a missing text returns false without checking the activity.
     */
    private boolean mainShows(String text) {
        return app.waitFor(text, 8000) && app.top() instanceof MainActivity;
    }

    /**
     * Depth-first, pre-order search: returns v itself if it has the type, otherwise the first
     * match among its children in child order. Returns null when nothing matches, including when v
     * is null.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void smsLoginWithTheCodeInput() {
        type(R.id.phone_et, "1390000000");
        // Ten digits keep the login button disabled; the eleven-digit number typed next lets the
        // tap go through.
        assertFalse(app.top().findViewById(R.id.login_button).isEnabled());
        type(R.id.phone_et, "13900000004");
        tap(R.id.login_button);
        // With the agreement box unticked, the tap only shows this toast.
        assertEquals("请阅读并勾选同意服务&隐私协议", toast());
        tap(R.id.agree_container);
        tap(R.id.login_button);
        assertTrue(app.top() instanceof LoginSendCodeActivity);
        assertTrue(app.screen(), app.screen().contains("13900000004"));
        // Picks a code that cannot be right: 111111 if the real code happens to be 000000,
        // otherwise 000000.
        type(R.id.vciv_code, "000000".equals(app.server.smsCode("13900000004", "login")) ? "111111" : "000000");
        app.run(1500);
        assertEquals("验证码错误或已过期", toast());
        type(R.id.vciv_code, app.server.smsCode("13900000004", "login"));
        assertTrue(mainShows("个人中心"));
        // The SMS account is a driver_user, while the password account in the next test is a
        // corp_user.
        assertEquals("driver_user", UserUtil.INSTANCE.get().getUserType());
    }

    @Test
    public void passwordLoginWithAWrongThenTheRightPassword() throws Exception {
        tap(R.id.tv_login_pwd);
        assertTrue(app.top() instanceof LoginPwdActivity);
        type(R.id.phone_et, "1380000000");
        tap(R.id.login_button);
        assertEquals("请输入正确的手机号码", toast());
        type(R.id.phone_et, "13800000001");
        type(R.id.et_pwd, "wrong1234");
        tap(R.id.login_button);
        assertEquals("请阅读并勾选同意服务&隐私协议", toast());
        tap(R.id.agree_container);
        tap(R.id.login_button);
        assertEquals("账号或密码错误", toast());
        type(R.id.et_pwd, "abc123456");
        tap(R.id.login_button);
        assertTrue(app.screen(), mainShows("接单大厅"));
        assertEquals("corp_user", UserUtil.INSTANCE.get().getUserType());
    }

    @Test
    public void resendingTheLoginCodeAsksForTheSlider() throws Exception {
        type(R.id.phone_et, "13900000002");
        tap(R.id.agree_container);
        tap(R.id.login_button);
        String first = app.server.smsCode("13900000002", "login");
        // Finishing the code screen returns to login. Tapping login again for the same phone must
        // bring up the slider, and only after it is solved does a new code replace the first.
        app.top().finish();
        app.run(500);
        tap(R.id.login_button);
        slide(true);
        String second = app.server.smsCode("13900000002", "login");
        // A code different from the first shows that the resend after the slide reached the
        // server.
        assertFalse(first.equals(second));
        type(R.id.vciv_code, second);
        assertTrue(mainShows("个人中心"));
    }

    @Test
    public void readTheAgreementsFromTheLoginScreen() {
        tap(R.id.link_member_tv);
        assertTrue(String.valueOf(app.top()), app.top() instanceof BaseWebViewActivity);
        assertTrue(app.screen(), app.screen().contains("物流服务协议"));
        android.webkit.WebView web = app.top().findViewById(R.id.webView);
        // The member link loads inline HTML, read back with getLastLoadDataWithBaseURL, while the
        // privacy link below passes a page URL in the url extra.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("本协议由平台与物流企业、司机共同遵守"));
        app.top().finish();
        app.run(300);
        tap(R.id.link_private_tv);
        assertTrue(app.screen(), app.screen().contains("隐私协议"));
        assertTrue(app.top().getIntent().getStringExtra("url").endsWith("pages/agreement/agreement?type=logisticAgreement&hidden=1"));
    }

    @Test
    public void registerANewCompany() throws Exception {
        tap(R.id.tv_register);
        assertTrue(app.top() instanceof RegisterActivity);
        type(R.id.phone_et, "13700000009");
        tap(R.id.getCodeTV);
        type(R.id.putCodeEt, app.server.smsCode("13700000009", "register"));
        type(R.id.et_pwd, "pass12345");
        // Mismatched passwords are rejected before the agreement check, so the toasts come in this
        // order.
        type(R.id.et_pwd_again, "pass54321");
        tap(R.id.register_button);
        assertEquals("两次密码不一致", toast());
        type(R.id.et_pwd_again, "pass12345");
        tap(R.id.register_button);
        assertEquals("请阅读并勾选同意服务&隐私协议", toast());
        ((android.widget.CheckBox) app.top().findViewById(R.id.checkbox)).setChecked(true);
        tap(R.id.register_button);
        assertTrue(app.waitFor("物流企业", 3000));
        assertEquals("注册成功", toast());
        app.click("物流企业").click("物流机构信息").run(500);
        assertTrue(String.valueOf(app.top()), app.top() instanceof PersonInfoActivity);
        // Reads the user JSON saved in MMKV under Constant.Key.USER, so the check covers the
        // persisted copy and not only the in-memory one.
        LoginUserVO kept = new Gson().fromJson(MyMMKV.INSTANCE.getMmkv().decodeString(Constant.Key.USER), LoginUserVO.class);
        assertTrue(kept.getToken() != null && "corp_user".equals(kept.getUserType()) && kept.getUserNo() != null);
        // Logging in again with the new password proves the account exists on the server under
        // that mobile.
        assertEquals("13700000009", app.loginAs("13700000009", "pass12345").getMobile());
    }

    @Test
    public void resetThePasswordBySms() throws Exception {
        // The reset link checks the phone on the login screen first, and ten digits produce the
        // phone-format toast.
        type(R.id.phone_et, "1390000000");
        tap(R.id.tv_alter_pwd);
        assertEquals("请输入正确的手机号码", toast());
        type(R.id.phone_et, "13900000004");
        tap(R.id.tv_alter_pwd);
        assertTrue(app.top() instanceof AlterPwdActivity);
        tap(R.id.getCodeTV);
        // A three-digit code must be rejected by the six-digit check.
        type(R.id.et_code, "123");
        tap(R.id.btn_commit);
        assertEquals("验证码应输入6位数字", toast());
        type(R.id.et_code, app.server.smsCode("13900000004", "reset_password"));
        type(R.id.et_pwd, "new12345");
        tap(R.id.btn_commit);
        assertEquals("修改密码成功", toast());
        // The new password works for login, and the account keeps its driver_user type.
        assertEquals("driver_user", app.loginAs("13900000004", "new12345").getUserType());
    }
}
