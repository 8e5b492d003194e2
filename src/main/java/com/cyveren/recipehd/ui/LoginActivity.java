/*
 * Email-or-phone login screen. It checks the two fields, MD5-hashes the password, and hands the
 * credentials to LoginModel behind a loading dialog that the user cannot cancel. The model's
 * success or failure is posted to App.mainHandler. On success, the trimmed email is saved for
 * prefilling, the profile is refreshed, a login broadcast is sent, and the screen finishes with
 * RESULT_OK. Each field has a clear button that is visible only while the field has text and
 * focus. A user who is already logged in never sees the form: onCreate finishes at once.
 */
package com.cyveren.recipehd.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyveren.bean.user.LoginModel;
import com.cyveren.lib.util.DebugLog;
import com.cyveren.lib.util.Md5Util;
import com.cyveren.lib.util.PrefsHelper;
import com.cyveren.lib.webapi.json.WebAPIException;
import com.cyveren.recipehd.App;
import com.cyveren.recipehd.R;
import com.cyveren.recipehd.db.DisplayUtil;
import com.cyveren.user.UserPreferences;

public class LoginActivity extends BaseActivity {
    private LoginModel loginModel;
    private EditText emailEdit;
    private EditText passwordEdit;
    /**
     * Runs on App.mainHandler after a successful login. The email save and refreshUserInfo sit
     * outside the try, so they still happen if the toast or the finish fails.
     */
    private Runnable loginSuccessTask = new Runnable() {
        @Override
        public void run() {
            // The saved value is read back by initViews to prefill the email field on the next
            // visit.
            PrefsHelper.getInstance().putString(activity, "email", emailEdit.getEditableText().toString().trim());
            refreshUserInfo();
            try {
                dismissLoading();
                DisplayUtil.showToast(activity, getResources().getString(R.string.login_success), Toast.LENGTH_SHORT);
                sendBroadcast(new Intent("com.cyveren.recipe.Intent.USER_LOG_IN"));

                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            } catch (Exception e) {
                DebugLog.reportException(e);
            }
        }
    };

    /**
     * One focus flag shared by both fields: the most recent focus change on either field sets it,
     * and both clear buttons read it.
     */
    private boolean focused;
    private boolean emailHasText;
    private boolean passwordHasText;
    private Button emailClearBtn;
    private Button passwordClearBtn;

    /**
     * INVISIBLE rather than GONE, so the button keeps its space and the layout does not shift.
     */
    private void setClearButtonVisible(Button button, boolean hasText, boolean focused) {
        button.setVisibility((hasText && focused) ? View.VISIBLE : View.INVISIBLE);
    }

    private void showMessage(String message) {
        DisplayUtil.showToast(activity, message, Toast.LENGTH_SHORT);
    }

    private void initViews() {
        emailEdit = (EditText) findViewById(R.id.login_edittext_email);
        emailEdit.setText(PrefsHelper.getInstance().getString(activity, "email"));
        passwordEdit = (EditText) findViewById(R.id.login_edittext_password);
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A soft-keyboard action arrives with a null event. A hardware Enter is handled
                // only on ACTION_DOWN, so one key press starts one login, not two.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    login();
                }
                // Always returns true, consuming the action, even when the key-up event is
                // skipped.
                return true;
            }
        });

        emailClearBtn = (Button) findViewById(R.id.login_email_clearBtn);
        passwordClearBtn = (Button) findViewById(R.id.login_password_clearBtn);

        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focused = hasFocus;
                // On a focus change the email's text check uses trimmed text, but afterTextChanged
                // uses the raw length. A field with only spaces therefore shows its clear button
                // while typing and hides it on the next focus change.
                emailHasText = emailEdit.getText().toString().trim().length() > 0;
                setClearButtonVisible(emailClearBtn, emailHasText, focused);
            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focused = hasFocus;
                passwordHasText = passwordEdit.getText().toString().length() > 0;
                setClearButtonVisible(passwordClearBtn, passwordHasText, focused);
            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                emailHasText = s.length() > 0;
                setClearButtonVisible(emailClearBtn, emailHasText, focused);
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordHasText = s.length() > 0;
                setClearButtonVisible(passwordClearBtn, passwordHasText, focused);
            }
        });

        emailClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailEdit.setText("");
            }
        });

        passwordClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * The email is trimmed; the password is hashed as typed, spaces included. Each empty-field
     * check returns before the loading dialog opens.
     */
    private void login() {
        String email = emailEdit.getEditableText().toString().trim();
        String password = passwordEdit.getEditableText().toString();
        if (TextUtils.isEmpty(email)) {
            showMessage("手机号/邮箱格式不正确喔");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showMessage("密码不能为空喔");
            return;
        }

        String passwordMd5 = Md5Util.md5(password);

        DisplayUtil.hideKeyboard(emailEdit);
        // The dialog can be neither cancelled nor touched away, so only dismissLoading, from the
        // success or failure path, closes it.
        showLoading(false,null, null,false,false);

        startLogin(App.appContext, email, passwordMd5, null);
    }

    /**
     * Builds a new LoginModel for each attempt, tagged with this activity's class name, and starts
     * it. The captcha is passed through as given; login() passes null.
     */
    public void startLogin(Context context, String name, String password, String captcha) {
        loginModel = new LoginModel(context, activity.getClass().getName(), name, password, captcha, new LoginModel.LoginListener() {

            @Override
            public void onSuccess(String msg) {
                try {
                    // Only the UI work is posted to App.mainHandler; the listener itself does
                    // nothing else.
                    App.mainHandler.post(loginSuccessTask);
                } catch (Exception e) {
                    DebugLog.reportException(e);
                }
            }

            @Override
            public void onFailed(final Exception e) {
                App.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dismissLoading();
                            // For a WebAPIException of any error code, the server's message is
                            // shown if non-empty, otherwise nothing. Every other exception shows
                            // the generic network-error string.
                            if (e instanceof WebAPIException) {
                                switch (((WebAPIException) e).getErrorCode()) {
                                    default:
                                        if (!TextUtils.isEmpty(e.getMessage())) {
                                            DisplayUtil.showToast(activity, e.getMessage(), Toast.LENGTH_SHORT);
                                        }
                                }
                            } else {
                                DisplayUtil.showToast(activity, getResources().getString(R.string.IOExceptionPoint), Toast.LENGTH_SHORT);
                            }

                        } catch (Exception e2) {
                            DebugLog.reportException(e2);
                        }

                    }
                });
            }

        });
        loginModel.login();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_login);
        getSupportActionBar().setTitle("登录");
        // The layout and title are set before the check, so even a screen that finishes at once
        // has its content view. initViews never runs in that case, and emailEdit stays null.
        if (UserPreferences.getInstance(App.appContext).isLoggedIn()) {
            finish();
        } else {
            initViews();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_user_info, menu);
        MenuItem item = menu.findItem(R.id.action_todo);
        item.setTitle("注册");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            // The register action opens the phone sign-up screen. It prefills user_mobile only
            // when the email field is all digits and at least 11 characters long. For example,
            // "13800000000" is passed on, while "1380000000" (10 digits) or an empty field is not.
            if (item != null && item.getItemId() == R.id.action_todo) {

                Intent intent_register = new Intent(App.appContext, RegistByPhoneActivity.class);
                if (TextUtils.isDigitsOnly(emailEdit.getEditableText().toString()) && emailEdit.getEditableText().toString().length() >= 11) {
                    intent_register.putExtra("user_mobile", emailEdit.getEditableText().toString().trim());
                }
                startActivity(intent_register);

            }
        } catch (Exception e) {
            DebugLog.reportException(e);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A non-empty regist_mobile extra in the launching intent overwrites the email field on
        // each resume. The null check on emailEdit covers the case where onCreate finished early.
        if (emailEdit != null && (getIntent().getStringExtra("regist_mobile") != null && getIntent().getStringExtra("regist_mobile").length() != 0)) {
            String mobile = getIntent().getStringExtra("regist_mobile");
            emailEdit.setText(mobile);
        }

    }
}
