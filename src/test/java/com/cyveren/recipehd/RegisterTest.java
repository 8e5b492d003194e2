package com.cyveren.recipehd;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.cyveren.lib.net.NetConfig;
import com.cyveren.recipehd.ui.CompleteInfoActivity;
import com.cyveren.recipehd.ui.LoginActivity;
import com.cyveren.recipehd.ui.RegistByPhoneActivity;
import com.cyveren.user.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends JobTest {

    @Before
    public void loggedOut() {
        // Clearing the saved user makes each test independent of logins made by earlier tests.
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void toast(String text) {
        // Only the latest toast is compared, so the wait ends when this text is the most recent
        // one shown.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginActivityLogsInOrShowsServersMessageAndOpensRegister() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_edittext_email, "13800000000");
        type(login, R.id.login_edittext_password, "wrong1");
        login.findViewById(R.id.confirm).performClick();
        // The wrong password must show the server's message as a toast.
        toast("用户名或密码错误");
        // A failed login leaves the activity open.
        assertFalse(login.isFinishing());

        Toolbar toolbar = login.findViewById(R.id.toolbar);
        assertEquals("注册", toolbar.getMenu().findItem(R.id.action_todo).getTitle().toString());
        // performIdentifierAction runs the menu item's handler as a tap would.
        toolbar.getMenu().performIdentifierAction(R.id.action_todo, 0);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistByPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The mobile number typed for the failed login is carried to the register screen under
        // user_mobile.
        assertEquals("13800000000", next.getStringExtra("user_mobile"));

        type(login, R.id.login_edittext_password, "123456");
        login.findViewById(R.id.confirm).performClick();
        // Finishing happens only after the answer, so the looper is polled until it does.
        waitFor("login finishes", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserPreferences.getInstance(login).isLoggedIn());
        assertEquals("1001", UserPreferences.getInstance(login).userId);
    }

    @Test
    public void registeredNumberOffersLoginAndWrongCodeOpensNothing() {
        Activity reg = Robolectric.buildActivity(RegistByPhoneActivity.class).setup().get();
        type(reg, R.id.a_regist_by_phone_EditText_phone, "13800000000");
        reg.findViewById(R.id.a_regist_by_phone_add_info_TextView_resend).performClick();
        // The dialog exists only after the answer. String.valueOf turns a null message into
        // "null", so contains never throws.
        waitFor("去登录 dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("已注册"));
        TextView toLogin = ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE);
        assertEquals("去登录", toLogin.getText().toString());
        toLogin.performClick();
        // Running the looper lets work posted by the click start the activity before the intent is
        // read.
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started after this one.
        Intent next = shadowOf(reg).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("regist_mobile"));

        type(reg, R.id.a_regist_by_phone_EditText_phone, "13600000000");
        // A new number with the code 000000 must be refused, and no screen may open.
        type(reg, R.id.a_regist_by_phone_add_info_EditText_captcha, "000000");
        reg.findViewById(R.id.a_regist_by_phone_Button_next).performClick();
        toast("验证码错误");
        // Null here means the wrong code started nothing after the login intent that was already
        // taken at 562.
        assertNull(shadowOf(reg).getNextStartedActivity());

        // an answer that is not 2xx (here a 404) ends the wait too
        String host = NetConfig.httpsHost;
        // httpsHost is a static field, so the change reaches every request. The finally block puts
        // it back for the tests that follow.
        NetConfig.httpsHost = host + "/gone";
        try {
            reg.findViewById(R.id.a_regist_by_phone_Button_next).performClick();
            toast("网络连接失败，请稍后重试");
            // The loading dialog must be dismissed even though no usable answer arrived.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            NetConfig.httpsHost = host;
        }
    }

    @Test
    public void registerByPhoneThenNickAndPassword() throws Exception {
        ByteArrayOutputStream seen = printed();
        Activity reg = Robolectric.buildActivity(RegistByPhoneActivity.class).setup().get();
        TextView resend = reg.findViewById(R.id.a_regist_by_phone_add_info_TextView_resend);
        // The matcher is made on an empty string and reset with the captured text on each poll.
        // group(1) is the six-digit code.
        Matcher sms = Pattern.compile("\\[SMS to 13700000000\\] 验证码 (\\d{6})").matcher("");
        type(reg, R.id.a_regist_by_phone_EditText_phone, "13700000000");
        resend.performClick();
        // The first countdown text reads 60s. Both it and the SMS line must be present before the
        // clock is moved.
        waitFor("code sent", () -> sms.reset(seen.toString(UTF_8)).find() && resend.getText().toString().equals("重新发送 （60s）"));
        // Moving the main looper's clock by one second runs one countdown tick, so 60s becomes
        // 59s.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor("countdown", () -> resend.getText().toString().equals("重发验证码 （59s）"));
        assertFalse(resend.isEnabled());

        // group(1) still holds the code, because the last find() in the wait succeeded and the
        // matcher has not been reset since.
        type(reg, R.id.a_regist_by_phone_add_info_EditText_captcha, sms.group(1));
        reg.findViewById(R.id.a_regist_by_phone_Button_next).performClick();
        // peek does not take the intent, so the next line can still get it together with its
        // request code.
        waitFor("complete info opened", () -> shadowOf(reg).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals(CompleteInfoActivity.class.getName(), started.intent.getComponent().getClassName());

        // Building the next screen from the started intent passes it every extra that the register
        // screen put there.
        Activity info = Robolectric.buildActivity(CompleteInfoActivity.class, started.intent).setup().get();
        type(info, R.id.a_regist_by_phone_add_info_EditText_nick, "新厨");
        type(info, R.id.a_regist_by_phone_add_info_EditText_pw, "abcdef");
        info.findViewById(R.id.a_regist_by_phone_add_info_Button_confirm).performClick();
        waitFor("sign-up finishes", info::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        UserPreferences prefs = UserPreferences.getInstance(info);
        // The stored user must carry the new nick and the phone number typed on the first screen.
        assertTrue(prefs.isLoggedIn() && "新厨".equals(prefs.nick) && "13700000000".equals(prefs.mobile));

        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // Activities built separately are not linked, so the result is handed to the register
        // screen by hand.
        shadowOf(reg).receiveResult(started.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        // RESULT_OK from the info screen must make the register screen finish too.
        assertTrue(reg.isFinishing());
    }

    @Test
    public void completeInfoRulesPostNothing() {
        Activity info = Robolectric.buildActivity(CompleteInfoActivity.class).setup().get();
        // Each case gives a nick, a password and the expected toast. The 5-character and
        // 21-character passwords sit just outside the 6 to 20 range.
        String[][] cases = {{"", "abcdef", "请填写昵称"}, {"新厨", "", "请输入密码"}, {"新厨", "abcde", "请输入6-20位字符"},
                {"新厨", "abcdefghij0123456789x", "请输入6-20位字符"}, {"新厨", "abc def", "不容许输入空格"}};
        for (String[] c : cases) {
            type(info, R.id.a_regist_by_phone_add_info_EditText_nick, c[0]);
            type(info, R.id.a_regist_by_phone_add_info_EditText_pw, c[1]);
            info.findViewById(R.id.a_regist_by_phone_add_info_Button_confirm).performClick();
            // The toast is read right after the click, so every rule must be checked synchronously
            // before any request.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No dialog at all means none of the five cases got as far as the loading dialog or a
        // request.
        assertNull("no loading dialog, nothing posted", ShadowDialog.getLatestDialog());
        assertFalse(info.isFinishing());
    }
}
