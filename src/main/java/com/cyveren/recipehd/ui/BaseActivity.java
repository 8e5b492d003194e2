/*
 * Base activity for the app's screens: it attaches the layout's toolbar as the action bar after
 * every setContentView, keeps at most one loading dialog, and manages the signed-in user's locally
 * stored data. The user data lives in the UserPreferences singleton: refreshUserInfo fetches the
 * profile and saveUserInfo copies it in, while logout tells the server, clears the stored session
 * and removes WebView cookies. The activity field is set in onCreate, and showLoading and the
 * logout path read it, so subclasses must call super.onCreate before using them.
 */
package com.cyveren.recipehd.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cyveren.bean.CyverenResult;
import com.cyveren.bean.SimpleBean;
import com.cyveren.bean.user.UserBean;
import com.cyveren.bean.user.UserLoginBean;
import com.cyveren.lib.net.ApiRequests;
import com.cyveren.lib.net.BeanCallback;
import com.cyveren.lib.net.NetConfig;
import com.cyveren.lib.net.Request;
import com.cyveren.lib.util.DebugLog;
import com.cyveren.lib.util.PrefsHelper;
import com.cyveren.recipehd.App;
import com.cyveren.recipehd.R;
import com.cyveren.recipehd.bean.EventMessage;
import com.cyveren.recipehd.view.MaterialHeader;
import com.cyveren.user.UserPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds at most one in-flight user-info request and one logout request; starting a new one cancels
 * the previous one.
 */
public class BaseActivity extends AppCompatActivity {
    protected Activity activity;
    private AlertDialog loadingDialog;
    private Request userInfoRequest;
    private Request logoutRequest;
    protected Toolbar toolbar;

    /**
     * Runs after each setContentView overload, so the toolbar is attached whichever one a subclass
     * uses. A layout without R.id.toolbar simply gets no support action bar. A failure, such as a
     * view with that id that is not a Toolbar, is logged instead of crashing the screen.
     */
    private void initToolbar() {

        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        } catch (Exception e) {
            DebugLog.warn(e + "Toolbar Missing");
        }

    }
    /**
     * Logs the user out on the server and then wipes local session state. The server call must run
     * first, because it reads agentId and token from the same UserPreferences that clear() empties
     * next.
     */
    private void clearSessionState() {
        // Any failure here is only reported, so the local data is still cleared even if the server
        // request cannot be built.
        try {
            notifyServerLogout();
        } catch (Exception e) {
            DebugLog.reportException(e);
        }
        UserPreferences.getInstance(App.appContext).clear();


        PrefsHelper.getInstance().remove(App.appContext, "user_last_coupon_is_unread");
        // Tells the "mine" tab to hide its red dot, since the unread-coupon flag removed above
        // belongs to the old user.
        Intent intent = new Intent("tab_bar_mine_ui_update");
        intent.putExtra("tab_bar_mine_need_show_red_point", false);
        sendBroadcast(intent);

        PrefsHelper.getInstance().remove(activity, "email_history");
        // Listeners on the default EventBus get LOGIN_OUT_SUCCESS only after the preferences are
        // already cleared.
        EventMessage message = new EventMessage(EventMessage.LOGIN_OUT_SUCCESS, null);
        EventBus.getDefault().post(message);
    }

    /**
     * Returns without a request when either agentId or token is empty, because there is no server
     * session to end.
     */
    private void notifyServerLogout() {
        if (TextUtils.isEmpty(UserPreferences.getInstance(activity).agentId) || TextUtils.isEmpty(UserPreferences.getInstance(activity).token)) {
            return;
        }
        if (logoutRequest != null) {
            logoutRequest.cancel();
            logoutRequest = null;
        }
        logoutRequest = NetConfig.createLogoutRequest(activity, UserPreferences.getInstance(activity).agentId, UserPreferences.getInstance(activity).token);
        // The server's reply is not used; the callback body is empty.
        logoutRequest.execute(new BeanCallback<SimpleBean>() {
            @Override
            public void onResultBean(CyverenResult<SimpleBean> cyverenResult) {

            }
        });
    }

    /**
     * Copies a server profile into the UserPreferences singleton and persists it with saveAll.
     * Most text fields are copied only when non-empty, so a partial profile keeps the stored
     * values. For example, a user_id of "0" or the literal "null" leaves the stored userId
     * unchanged.
     */
    public void saveUserInfo(Context context, UserBean user) {
        if (!TextUtils.isEmpty(user.user_id) && !user.user_id.equals("null") && !user.user_id.equals("0")) {
            UserPreferences.getInstance(context).userId = user.user_id;
        }
        if (!TextUtils.isEmpty(user.nick)) {
            UserPreferences.getInstance(context).nick = user.nick;
        }
        if (!TextUtils.isEmpty(user.user_photo)) {
            UserPreferences.getInstance(context).photo = user.user_photo;
        }

        if (!TextUtils.isEmpty(user.user_large_photo)) {
            UserPreferences.getInstance(context).largePhoto = user.user_large_photo;
        }
        if (!TextUtils.isEmpty(user.age)) {
            UserPreferences.getInstance(context).cyverenAge = user.age;
        }
        if (!TextUtils.isEmpty(user.pdd)) {
            UserPreferences.getInstance(App.appContext).cyverenPdd = user.pdd;
        }
        if (!TextUtils.isEmpty(user.fpdt)) {
            UserPreferences.getInstance(App.appContext).cyverenPddAlias = user.fpdt;
        }
        // verified and level are written unconditionally, so they always follow the latest
        // profile.
        UserPreferences.getInstance(context).verified = user.verified;
        UserPreferences.getInstance(context).level = user.lv;
        if (!TextUtils.isEmpty("" + user.point)) {
            UserPreferences.getInstance(context).point = user.point;
        }
        if (!TextUtils.isEmpty(user.user_cover)) {
            UserPreferences.getInstance(context).cover = user.user_cover;
        }
        if (!TextUtils.isEmpty(user.location)) {
            UserPreferences.getInstance(context).location = user.location;
        }
        if (!TextUtils.isEmpty(user.introduction)) {
            UserPreferences.getInstance(context).introduction = user.introduction;
        }
        if (!TextUtils.isEmpty(user.mobile)) {
            UserPreferences.getInstance(context).mobile = user.mobile;
        }

        if (!TextUtils.isEmpty(user.fc + "")) {
            UserPreferences.getInstance(context).registChannel = user.fc;
        }

        if (!TextUtils.isEmpty(user.followers_count + "")) {
            UserPreferences.getInstance(context).setFollowingCount(user.followers_count);
        }

        UserPreferences.getInstance(context).setPcCount(user.pc);

        if (!TextUtils.isEmpty(user.gender + "")) {
            UserPreferences.getInstance(context).gender = user.gender + "";
        }

        if (!TextUtils.isEmpty(user.following_count + "")) {
            UserPreferences.getInstance(context).setFollowing(user.following_count);
        }

        UserPreferences.getInstance(context).setCreateRecipeCount(user.recipes_count);
        UserPreferences.getInstance(context).setCreateDishCount(user.dishes_count);

        if (!TextUtils.isEmpty(user.diaries_count + "")) {
            UserPreferences.getInstance(context).setDiaryCount(user.diaries_count);
        }

        if (!TextUtils.isEmpty(user.favorites_count + "")) {
            UserPreferences.getInstance(context).setFavoriteRecipeCount(user.favorites_count);
        }
        UserPreferences.getInstance(context).couponTextStatus = user.cpts +"";
        UserPreferences.getInstance(context).couponText = user.cpt;
        UserPreferences.getInstance(context).cartText = user.ct;
        UserPreferences.getInstance(context).setToPayNum(user.tp);
        UserPreferences.getInstance(context).setToDeliveryNum(user.td);
        UserPreferences.getInstance(context).setToReceivingNum(user.tr);
        UserPreferences.getInstance(context).setToEvaluateNum(user.tc);
        UserPreferences.getInstance(context).setOrderNum(user.o);
        // Nothing is persisted until this call; the assignments above only change the in-memory
        // singleton. The concrete subclass name is passed along.
        UserPreferences.getInstance(context).saveAll(this.getClass().getName());

    }

    /**
     * Shows one non-reentrant loading dialog: if one is already showing, the call returns and the
     * new listeners are ignored. It also does nothing before onCreate has set activity. The
     * fullscreen argument is not read here.
     */
    public void showLoading(boolean fullscreen, final DialogInterface.OnCancelListener cancelListener, final DialogInterface.OnDismissListener dismissListener, boolean canceledOnTouchOutside, boolean cancealble) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        if (activity == null) {
            return;
        }
        View cv = View.inflate(activity, R.layout.v_loading_large_anim, null);
        MaterialHeader materialHeader = (MaterialHeader) cv.findViewById(R.id.loading_view);
        materialHeader.setLoadLargeSize();
        // Starts the large loading animation before the view is placed in the dialog.
        materialHeader.onUIRefreshBegin();
        try {
            // The cancel wrapper lets cancelListener be null, since it is checked at call time.
            loadingDialog = new AlertDialog.Builder(activity, R.style.dialog).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (cancelListener != null)
                        cancelListener.onCancel(dialog);
                }
            }).show();
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            loadingDialog.setCancelable(cancealble);
            // The dismiss listener clears loadingDialog, so the next showLoading builds a fresh
            // dialog. This covers a dismissal by cancel as well as one by dismissLoading.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                    }
                    loadingDialog = null;
                }
            });
            // Replaces the AlertDialog's default content with the animated loading view after
            // show.
            loadingDialog.setContentView(cv);


        } catch (Exception e) {
            DebugLog.reportException(e);
        }
    }

    /**
     * Safe to call when no dialog is showing. The field is also nulled here, not only in the
     * dismiss listener, so the state is reset right away.
     */
    public void dismissLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog =null;
            }
        } catch (Exception e) {
            DebugLog.reportException(e);
        }
    }

    /**
     * Re-fetches the stored user's profile. A pending request is cancelled first, so only the
     * latest reply is applied.
     */
    public void refreshUserInfo() {
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
            userInfoRequest = null;
        }
        userInfoRequest = ApiRequests.createUserInfoRequest(App.appContext, UserPreferences.getInstance(App.appContext).userId);
        userInfoRequest.execute(new BeanCallback<UserLoginBean>() {
            @Override
            public void onResultBean(CyverenResult<UserLoginBean> cyverenResult) {
                try {
                    if (cyverenResult.isSuccess) {
                        UserLoginBean result = cyverenResult.data;
                        // A reply that arrives after logout is dropped, so it cannot refill the
                        // cleared preferences.
                        if(UserPreferences.getInstance(activity).isLoggedIn()) {
                            saveUserInfo(activity,result.user);
                        }
                    }
                } catch (Exception e) {
                    // This also catches a failure on a malformed success reply, for example
                    // missing data.
                    DebugLog.reportException(e);
                }
            }
        });
    }


    /**
     * The server and local session are cleared first, then every WebView cookie is removed.
     * CookieSyncManager.createInstance must come before getInstance, which throws if no instance
     * was created.
     */
    public void logout(){
        clearSessionState();
        try {
            CookieSyncManager.createInstance(App.appContext);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            DebugLog.reportException(e);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity field is set here, so callbacks and subclasses can reach this activity from
        // inner classes.
        activity = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initToolbar();
    }
}
