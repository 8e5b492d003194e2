/*
 * Drives the home screen through Robolectric: it opens the user tab, fills the login dialog and
 * checks the toast, the saved UserPreferences fields and which views show afterwards. Each test
 * first clears the preferences so no login carries over from an earlier one. The logout test logs
 * in without the UI, logs out through the confirm dialog, then replays the old user id, agent id
 * and token on a favourites request to check that the server no longer accepts them.
 */
package com.cyveren.recipehd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.cyveren.bean.CyverenResult;
import com.cyveren.bean.SimpleBean;
import com.cyveren.bean.user.LoginModel;
import com.cyveren.lib.net.ApiRequests;
import com.cyveren.lib.net.BeanCallback;
import com.cyveren.lib.util.Md5Util;
import com.cyveren.recipehd.ui.HomeActivity;
import com.cyveren.user.UserPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in through the dialog, a refused login, log out. */
public class AccountTest extends JobTest {

    private static UserPreferences prefs() {
        // Asked for again on each call, so once UserPreferences.instance is set to null the next
        // call builds a fresh instance from what is stored.
        return UserPreferences.getInstance(App.appContext);
    }

    private static View userScreen(Activity activity) {
        // The fragment is looked up by its tag; callers use it only after the user tab has been
        // clicked.
        return activity.getFragmentManager().findFragmentByTag("UserInfoFragment").getView();
    }

    /** Taps the user tab and the login button; returns the dialog's view. */
    private static View openLoginDialog(Activity activity) {
        activity.findViewById(R.id.user).performClick();
        // The click only starts the tab switch; the button is clicked once waitFor sees it on
        // screen.
        waitFor("login button", () -> activity.findViewById(R.id.login_button).isShown());
        activity.findViewById(R.id.login_button).performClick();
        waitFor("login dialog", () -> activity.getFragmentManager().findFragmentByTag("LoginDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("LoginDialogFragment");
        // The decor view is the root of the dialog's window, so findViewById there reaches the
        // dialog's own fields and buttons.
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static void typeAndConfirm(View dialog, String mobile, String password) {
        ((EditText) dialog.findViewById(R.id.login_edittext_email)).setText(mobile);
        ((EditText) dialog.findViewById(R.id.login_edittext_password)).setText(password);
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void logInThroughTheDialogShowsFavourites() {
        prefs().clear();
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A mobile number and password the server accepts; the refused case below uses the same
        // number with 000000.
        typeAndConfirm(openLoginDialog(activity), "13800000000", "123456");
        waitFor("favourites after login", () -> texts(userScreen(activity)).contains("我的收藏"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", prefs().userId);
        assertEquals("小厨", prefs().nick);
        // Only a minimum length is checked, not the token's value.
        assertTrue(prefs().token.length() >= 21);
        assertFalse(activity.findViewById(R.id.login_button).isShown());
        // A removed fragment is no longer found by its tag, which shows the dialog closed after
        // the login.
        assertNull(activity.getFragmentManager().findFragmentByTag("LoginDialogFragment"));
        // the /user/info answer is saved too (its counters; the login answer has none)
        waitFor("user info", () -> "0".equals(prefs().toPayNum));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        prefs().clear();
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View dialog = openLoginDialog(activity);
        typeAndConfirm(dialog, "13800000000", "000000");
        waitFor("refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().isLoggedIn());
        assertTrue(dialog.isShown());
        assertTrue(activity.findViewById(R.id.login_button).isShown());
    }

    @Test
    public void logoutRowAsksThenLogsOut() {
        prefs().clear();
        // Logs in through LoginModel directly, with the password passed as its MD5 hash, so the
        // test starts logged in without the dialog.
        new LoginModel(App.appContext, "test", "13800000000", Md5Util.md5("123456"), null, null).login();
        waitFor("logged in", () -> prefs().isLoggedIn());
        // Copied before logout, which clears these fields, so the old session can be replayed
        // afterwards.
        String[] session = {prefs().userId, prefs().agentId, prefs().token};
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.user).performClick();
        waitFor("logout row", () -> activity.findViewById(R.id.logout) != null && activity.findViewById(R.id.logout).isShown());
        activity.findViewById(R.id.logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("login button again", () -> activity.findViewById(R.id.login_button).isShown());
        assertFalse(prefs().isLoggedIn());
        assertNull(prefs().nick);
        UserPreferences.instance = null; // as after a restart: nothing of the account is stored
        assertEquals("", prefs().largePhoto);
        assertFalse(texts(userScreen(activity)).contains("我的收藏"));
        // the server ended the session: a request signed with the old token is refused
        waitFor("session ended", () -> refused(session));
    }

    /** Sends a favourites change signed with the given session; true if the server refuses it. */
    private static boolean refused(String[] session) {
        // Putting the old session back into the preferences makes the request carry it.
        prefs().userId = session[0];
        prefs().agentId = session[1];
        prefs().token = session[2];
        AtomicReference<CyverenResult<SimpleBean>> answer = new AtomicReference<>();
        ApiRequests.createAddCollectRequest(App.appContext, session[0], "101").execute(new BeanCallback<SimpleBean>() {
            @Override
            public void onResultBean(CyverenResult<SimpleBean> result) {
                // compareAndSet keeps only the first answer should the callback run more than
                // once.
                answer.compareAndSet(null, result);
            }
        });
        waitFor("probe", () -> answer.get() != null);
        // Cleared again so the replayed session does not stay stored after the probe.
        prefs().clear();
        // isSuccess false means the server refused the request carrying the old session.
        return !answer.get().isSuccess;
    }
}
