/*
 * Second registration step: collects a nickname and password for the phone number and captcha
 * handed over by RegistByPhoneActivity, validates them and submits a signup request carrying the
 * MD5 digest of the password. onCreate inflates the layout and initViews wires the listeners, and
 * the confirm button leads to completeRegister, whose network callback moves to the main thread.
 * On success the returned login bean is saved, a login broadcast is sent, and the activity
 * finishes with RESULT_OK so that the calling screen can close as well.
 */
package com.cyveren.recipehd.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyveren.bean.CyverenResult;
import com.cyveren.bean.user.LoginModel;
import com.cyveren.bean.user.UserLoginBean;
import com.cyveren.lib.net.BeanCallback;
import com.cyveren.lib.net.NetConfig;
import com.cyveren.lib.util.DebugLog;
import com.cyveren.lib.util.Md5Util;
import com.cyveren.recipehd.App;
import com.cyveren.recipehd.R;
import com.cyveren.recipehd.db.DisplayUtil;

/**
 * 完善资料页面
 */
public class CompleteInfoActivity extends BaseActivity {

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler();
    /**
     * Phone number from the regist_mobile extra, passed unchanged into the signup request.
     */
    private String mobile;
    /**
     * Verification code from the regist_captcha extra, also passed unchanged into the signup
     * request.
     */
    private String captcha;
    private EditText passwordEdit;

    private void initViews() {
        getSupportActionBar().setTitle("完善资料");
        // RegistByPhoneActivity puts both extras before starting this screen; if either is absent,
        // the field stays null and goes to the request as it is.
        mobile = getIntent().getStringExtra("regist_mobile");
        captcha = getIntent().getStringExtra("regist_captcha");
        final Button clearButton = (Button) findViewById(R.id.a_regist_by_phone_add_info_Button_pwClear);

        passwordEdit = (EditText) findViewById(R.id.a_regist_by_phone_add_info_EditText_pw);

        final EditText nickEdit = (EditText) findViewById(R.id.a_regist_by_phone_add_info_EditText_nick);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                // The test uses the untrimmed length, so the clear button shows while the field
                // holds any character, even a lone space, and hides once it is empty.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });

        findViewById(R.id.a_regist_by_phone_add_info_Button_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Unlike the nickname, the password is not trimmed, so leading or trailing spaces
                // reach the checks below and are rejected by the space test.
                String password = passwordEdit.getEditableText().toString();
                String nick = nickEdit.getEditableText().toString().trim();
                if (TextUtils.isEmpty(nick)) {
                    DisplayUtil.showToast(activity, "请填写昵称", Toast.LENGTH_LONG);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    DisplayUtil.showToast(activity, "请输入密码", Toast.LENGTH_LONG);
                    return;
                }
                // Length is counted in chars on the raw text: 5 characters fails, 6 and 20 pass,
                // and 21 fails.
                if (password.length() < 6 || password.length() > 20) {
                    DisplayUtil.showToast(activity, "请输入6-20位字符", Toast.LENGTH_LONG);
                    return;
                }
                if (password.contains(" ")) {
                    DisplayUtil.showToast(activity, "不容许输入空格", Toast.LENGTH_LONG);
                    return;
                }
                // completeRegister receives only this digest and never the typed password.
                final String pw = Md5Util.md5(password);
                DisplayUtil.hideKeyboard(v);

                // 调用完善信息接口，返回登录成功会话
                completeRegister(nick, pw);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_regist_by_phone_add_info);
        initViews();
    }

    /**
     * 完成注册，生成登录会话
     *
     * @param nick 昵称
     * @param pw   加密后的密码
     */
    protected void completeRegister(String nick, String pw) {
        // The loading indicator stays up until one of the two result branches below dismisses it.
        showLoading(false, null, null, false, false);

        NetConfig.createSignupRequest(App.appContext, mobile, pw, captcha, nick).execute(new BeanCallback<UserLoginBean>() {
            @Override
            public void onResultBean(final CyverenResult<UserLoginBean> latestResult) {
                // The callback may arrive off the UI thread, so all work on views, toasts and the
                // activity is posted to the main handler.
                App.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSuccess = latestResult.isSuccess;
                        try {
                            if (isSuccess) {
                                final UserLoginBean userLoginBean = latestResult.data;
                                // save receives the bean before refreshUserInfo runs and before
                                // the login broadcast goes out, so receivers of the broadcast run
                                // after the save.
                                final LoginModel loginModel = new LoginModel(App.appContext, activity.getClass().getName());

                                // 登录成功
                                loginModel.save(userLoginBean);

                                refreshUserInfo();
                                sendBroadcast(new Intent("com.cyveren.recipe.Intent.USER_LOG_IN"));

                                dismissLoading();
                                // A message from the server is shown with the short duration; if
                                // there is none, the stock login-success string is shown with the
                                // long one.
                                if (TextUtils.isEmpty(userLoginBean.message)) {
                                    DisplayUtil.showToast(activity, getResources().getString(R.string.login_success), Toast.LENGTH_LONG);
                                } else {
                                    DisplayUtil.showToast(activity, userLoginBean.message, Toast.LENGTH_SHORT);
                                }
                                // RegistByPhoneActivity.onActivityResult checks for RESULT_OK and
                                // then finishes itself, so both registration screens close
                                // together.
                                setResult(RESULT_OK);
                                CompleteInfoActivity.this.finish();
                            } else {
                                dismissLoading();
                                DisplayUtil.showToast(activity, latestResult.errorInfo, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            // Any exception thrown while handling the result is reported here
                            // instead of propagating on the main thread.
                            DebugLog.reportException(e);
                        }
                    }
                });
            }
        });
    }
}
