/*
 * First registration step: the user enters an 11-character phone number, asks for a verification
 * code and then submits the number and code, after which the flow continues in
 * CompleteInfoActivity. The phone field's watcher records the number and enables the resend
 * control. requestVerifyCode fetches a code and starts a countdown, in which a Timer thread sends
 * ticks to a handler on the main thread. registerByPhone checks the code on the server. The fields
 * mobile and countdown are shared by the watcher, the handler and the network callbacks, and the
 * activity finishes when the follow-up screen returns RESULT_OK.
 */
package com.cyveren.recipehd.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyveren.bean.CyverenResult;
import com.cyveren.bean.SimpleBean;
import com.cyveren.bean.user.MobileRegistVerifyCode;
import com.cyveren.lib.net.BeanCallback;
import com.cyveren.lib.net.NetConfig;
import com.cyveren.lib.net.Request;
import com.cyveren.lib.util.AppUtil;
import com.cyveren.lib.util.DebugLog;
import com.cyveren.lib.webapi.json.WebAPIException;
import com.cyveren.recipehd.App;
import com.cyveren.recipehd.R;
import com.cyveren.recipehd.db.DisplayUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 通过手机注册页面
 */
public class RegistByPhoneActivity extends BaseActivity {
    private EditText captchaEdit;// 验证码
    private EditText phoneEdit;// 手机
    /**
     * The timer and its task exist only while a countdown runs; stopCountdown cancels both and
     * sets them to null.
     */
    private Timer timer;
    private TimerTask timerTask;
    private final int countdownSeconds = 60;
    /**
     * Seconds left in the countdown; 0 means no countdown is running, and the phone watcher needs
     * that before it enables resend.
     */
    private int countdown = 0;
    /**
     * Tags the CompleteInfoActivity launch so onActivityResult can recognise its result.
     */
    private final int requestCode = 1;
    private TextView resendView;// 重发验证码view
    private String mobile;
    /**
     * The latest code-check request; registerByPhone cancels any earlier one before assigning a
     * new one.
     */
    private Request request;
    private boolean canResend = true;
    private TextView clauseView;// 服务条款

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick decrements before it displays. Starting from 60, the label shows 59s down
            // to 10s, then the else branch shows 09s through 00s. The tick after 00s lands in the
            // next branch with countdown at 0 and resets the label.
            if (countdown > 10) {
                resendView.setText("重发验证码 （" + --countdown + "s）");
            } else if (countdown <= 0) {
                resendView.setText("重发验证码 ");
                // The control is re-enabled only if the number currently stored still has 11
                // characters, the same rule the watcher applies.
                if (mobile.length() == 11) {
                    resendView.setEnabled(true);
                    resendView.setTextColor(0xffFD7A40);
                }
                // Stopping the timer here means no further ticks arrive after the reset.
                stopCountdown();
            } else {
                // 个位数时补零显示
                resendView.setText("重发验证码 （0" + --countdown + "s）");
            }
        }
    };

    /**
     * Turns a failure into UI. A WebAPIException with code 11030 opens a dialog that can start
     * LoginActivity with the number in the regist_mobile extra. Any other WebAPIException shows
     * its own message, and any other exception shows the IOExceptionPoint string.
     */
    private void showError(Exception e) {
        if (e instanceof WebAPIException) {
            int code = ((WebAPIException) e).getErrorCode();
            if (code == 11030) {// 该手机号已经注册，直接登录
                AppUtil.dialogBuilder(activity).setMessage(mobile + "该手机号已注册，请直接登录").setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        if (mobile != null) {
                            intent.putExtra("regist_mobile", mobile);
                        }
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", null).show();
            } else {
                AppUtil.showToast(activity, e.getMessage(), Toast.LENGTH_LONG);
            }
        } else {
            AppUtil.showToast(activity, this.getResources().getString(R.string.IOExceptionPoint), Toast.LENGTH_LONG);
        }
    }

    private void initViews() {
        getSupportActionBar().setTitle("填写手机号");

        final Button clearButton = (Button) findViewById(R.id.a_regist_by_phone_Button_phoneClear);
        phoneEdit = (EditText) findViewById(R.id.a_regist_by_phone_EditText_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }

                // The field keeps the raw, untrimmed text, so a number with a trailing space fails
                // the 11-character test; the next button later overwrites the field with the
                // trimmed text.
                mobile = s.toString();

                // Resend is enabled only for exactly 11 characters with no countdown running; for
                // example, editing the number at 30s left keeps the control disabled until the
                // handler resets it.
                if (s.length() == 11 && countdown == 0) {
                    resendView.setEnabled(true);
                    resendView.setTextColor(0xffFD7A40);
                } else {
                    resendView.setEnabled(false);
                    resendView.setTextColor(0xff999999);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });

        captchaEdit = (EditText) findViewById(R.id.a_regist_by_phone_add_info_EditText_captcha);
        resendView = (TextView) findViewById(R.id.a_regist_by_phone_add_info_TextView_resend);
        resendView.setTextColor(0xff999999);
        resendView.setText("获取验证码");
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here, because the watcher enables this control only
                // for 11 characters.
                if (TextUtils.isEmpty(phoneEdit.getEditableText().toString().trim())) {
                    DisplayUtil.showToast(activity, "请输入手机号", Toast.LENGTH_LONG);
                    return;
                }

                requestVerifyCode(phoneEdit.getEditableText().toString().trim());
            }
        });

        findViewById(R.id.a_regist_by_phone_Button_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This assigns the field, not a local, so showError's dialog and the handler use
                // the number that was submitted.
                mobile = phoneEdit.getEditableText().toString().trim();
                String captcha = captchaEdit.getEditableText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    DisplayUtil.showToast(activity, "请输入手机号", Toast.LENGTH_LONG);
                    return;
                }
                if (TextUtils.isEmpty(captcha)) {
                    DisplayUtil.showToast(activity, "请填写验证码", Toast.LENGTH_LONG);
                    return;
                }

                registerByPhone(mobile, captcha);
                DisplayUtil.hideKeyboard(v);
            }
        });

        // This local shadows the field; setText fires the watcher above, which stores the number
        // in the field and sets the resend state.
        String mobile = getIntent().getStringExtra("user_mobile");
        if (!TextUtils.isEmpty(mobile)) {
            phoneEdit.setText(mobile);
        }

        clauseView = (TextView) findViewById(R.id.confirmation_clause);
        final String clause = clauseView.getText().toString();
        SpannableString spannable = new SpannableString(clause);

        URLSpan urlSpan = new URLSpan("http://m.recipes.example/platapp/agreement") {

            @Override
            public void onClick(View widget) {
            }

        };
        // Both spans run from the first occurrence of the phrase to the end of the text, so the
        // layout's clause string must contain that phrase; LinkMovementMethod then lets the URL
        // span receive taps.
        final int start = clause.indexOf("服务条款");
        spannable.setSpan(urlSpan, start, clause.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(0xffFD7A40), clause.indexOf("服务条款"), clause.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clauseView.setText(spannable);
        clauseView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_regist_by_phone);
        initViews();
    }

    private void startCountdown() {
        // The label shows 60s at once, but the timer starts only after one second and fires
        // immediately, so the first tick shows 59s about one second later.
        resendView.setText("重新发送 （60s）");
        resendView.setEnabled(false);
        resendView.setTextColor(0xff999999);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdown = countdownSeconds;
                timer = new Timer();
                timerTask = new TimerTask() {
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                };

                // The task runs first with no delay and then every 1000 ms on the timer's own
                // thread; it only sends message 0, because views must be changed on the UI thread.
                timer.schedule(timerTask, 0, 1000);
            }
        }, 1000);
    }

    /**
     * The null checks make repeat calls harmless, so both the handler's final tick and onDestroy
     * can call this method in either order.
     */
    private void stopCountdown() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 请求验证码
     */
    protected void requestVerifyCode(String phone) {

        showLoading(false, null, null, false, false);

        // Both listener paths post to the main-thread handler before they dismiss the loading
        // view; the countdown starts only on success, so after a failure the resend control keeps
        // its state.
        new MobileRegistVerifyCode(activity, phone, new MobileRegistVerifyCode.VerifyCodeListener() {
            @Override
            public void onSuccess() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dismissLoading();
                            startCountdown();
                        } catch (Exception e) {
                            DebugLog.reportException(e);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final Exception exception) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dismissLoading();
                            showError(exception);
                        } catch (Exception e) {
                            DebugLog.reportException(exception);
                        }

                    }
                });
            }
        }).getVerifyCode();
    }

    /**
     * 提交手机号和验证码，成功后进入完善资料页面
     *
     * @param mobile  手机号
     * @param captcha 验证码
     */
    protected void registerByPhone(final String mobile, final String captcha) {

        showLoading(false, null, null, false, false);

        // Cancelling the previous request first means a second tap on the next button does not
        // leave an earlier request assigned.
        if (request != null) {
            request.cancel();
            request = null;
        }

        request = NetConfig.createVerifyCodeRequest(activity, mobile, captcha);
        request.execute(new BeanCallback<SimpleBean>() {

            @Override
            public void onException(final Exception e) {
                App.mainHandler.post(new Runnable() {
                    public void run() {
                        dismissLoading();
                        showError(e);
                    }
                });
            }

            @Override
            public void onResultBean(final CyverenResult<SimpleBean> result) {
                App.mainHandler.post(new Runnable() {
                    public void run() {
                        // Only a successful result moves on, carrying the number and code in the
                        // regist_mobile and regist_captcha extras that CompleteInfoActivity reads.
                        if (result.isSuccess) {
                            dismissLoading();
                            Intent intent = new Intent(activity, CompleteInfoActivity.class);
                            intent.putExtra("regist_mobile", mobile);
                            intent.putExtra("regist_captcha", captcha);
                            startActivityForResult(intent, requestCode);
                        }
                    }
                });
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer here stops its thread from sending ticks to the handler after the
        // activity is gone.
        stopCountdown();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // this.requestCode is needed because the parameter shadows the field; CompleteInfoActivity
        // returns RESULT_OK after a successful signup, so this screen closes too.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            finish();
        }
    }
}
