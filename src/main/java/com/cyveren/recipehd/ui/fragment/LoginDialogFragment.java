/*
 * Login dialog: the user enters an email or phone number and a password. Both must be non-empty;
 * the password is MD5-hashed and sent through LoginModel while the host activity shows loading.
 * Results arrive on LoginModel's listener and are posted to App.mainHandler. Success saves the
 * account text in prefs, refreshes the host's user info, dismisses the dialog and posts a
 * LOGIN_SUCCESS event on the default EventBus; failure dismisses loading and shows a toast. Focus
 * listeners and text watchers on both fields share the focused flag, which decides whether each
 * clear button shows. The host must be a BaseActivity.
 */
package com.cyveren.recipehd.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.cyveren.recipehd.bean.EventMessage;
import com.cyveren.recipehd.db.DisplayUtil;
import com.cyveren.recipehd.ui.BaseActivity;
import com.cyveren.recipehd.ui.RegistByPhoneActivity;

import org.greenrobot.eventbus.EventBus;

public class LoginDialogFragment extends DialogFragment {
    /**
     * Computed once, when the class loads, from DisplayUtil.displayMetrics; for example, a
     * 1920-pixel-wide display gives 960.
     */
    private static int halfScreenWidth = DisplayUtil.displayMetrics.widthPixels / 2;
    private static int dialogWidth = halfScreenWidth;
    private LoginModel loginModel;
    /**
     * One flag for both fields, set by whichever field's focus listener fired last; the text
     * watchers read it too.
     */
    private boolean focused;
    private boolean emailHasText;
    private boolean passwordHasText;
    private Button emailClearButton;
    private Button passwordClearButton;
    private EditText emailEdit;
    private EditText passwordEdit;
    private View rootView;
    private BaseActivity host;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a BaseActivity; host supplies loading,
        // prefs context and user refresh.
        this.host = (BaseActivity) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the layout is inflated and set as content, because window features must
        // be requested before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.a_login, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void doLogin() {
        // The email is trimmed but the password is not, so spaces count as part of the password.
        String email = emailEdit.getEditableText().toString().trim();
        String password = passwordEdit.getEditableText().toString();
        // The first empty field shows its toast and stops the login before any request or loading
        // indicator.
        if (TextUtils.isEmpty(email)) {
            showToast("手机号/邮箱格式不正确喔");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空喔");
            return;
        }
        // Only the digest from Md5Util is passed on to login.
        final String passwordMd5 = Md5Util.md5(password);
        DisplayUtil.hideKeyboard(emailEdit);

        // Loading stays up until loginSuccessTask or onFailed calls dismissLoading.
        host.showLoading(false, null, null, false, false);
        // No captcha is sent from this path.
        login(App.appContext, email, passwordMd5, null);
    }

    private void initViews(View view) {
        rootView = view;
        // email
        emailEdit = (EditText) rootView.findViewById(R.id.login_edittext_email);

        // Prefills with the account text that loginSuccessTask saved after the last successful
        // login.
        String email = PrefsHelper.getInstance().getString(host, "email");

        emailEdit.setText(email);

        // password
        passwordEdit = (EditText) rootView.findViewById(R.id.login_edittext_password);
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions from the soft keyboard give a null event; a hardware Enter sends
                // both down and up, so checking ACTION_DOWN submits once. Returning true consumes
                // the action in every case.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    doLogin();
                }
                return true;
            }
        });

        // clear button
        emailClearButton = (Button) rootView.findViewById(R.id.login_email_clearBtn);

        passwordClearButton = (Button) rootView.findViewById(R.id.login_password_clearBtn);

        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focused = hasFocus;
                // Judged on trimmed text here, while the text watcher uses the raw length, so
                // whitespace-only input hides the button on focus but shows it after typing.
                emailHasText = emailEdit.getText().toString().trim().length() > 0;
                updateClearButton(emailClearButton, emailHasText, focused);
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focused = hasFocus;
                passwordHasText = passwordEdit.getText().toString().length() > 0;
                updateClearButton(passwordClearButton, passwordHasText, focused);
            }
        });

        emailEdit.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the shared focused flag, which holds the state of whichever field last
                // changed focus.
                emailHasText = s.length() > 0;
                updateClearButton(emailClearButton, emailHasText, focused);
            }
        });
        passwordEdit.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordHasText = s.length() > 0;
                updateClearButton(passwordClearButton, passwordHasText, focused);
            }
        });

        emailClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing fires afterTextChanged, which hides the button again.
                emailEdit.setText("");
            }
        });

        passwordClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });
        rootView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
    }


    private void updateClearButton(Button clearButton, boolean hasText, boolean hasFocus) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        clearButton.setVisibility(hasText && hasFocus ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Opens phone registration; the field is passed as user_mobile only if it is all
            // digits and at least 11 characters, e.g. an 11-digit entry is passed while an address
            // with "@" is not. An empty field passes isDigitsOnly but fails the length check.
            if (item != null && item.getItemId() == R.id.action_todo) {
                Intent intent = new Intent(App.appContext, RegistByPhoneActivity.class);
                if (TextUtils.isDigitsOnly(emailEdit.getEditableText().toString()) &&
                        emailEdit.getEditableText().toString().length() >= 11)
                    intent.putExtra("user_mobile", emailEdit.getEditableText().toString().trim());
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure here is reported and the call still falls through to the superclass
            // result.
            DebugLog.reportException(e);
        }
        return super.onOptionsItemSelected(item);
    }

    private void showToast(String message) {
        DisplayUtil.showToast(host, message, Toast.LENGTH_SHORT);
    }


    /**
     * Called by doLogin with the app context; the host's class name goes to LoginModel along with
     * the credentials.
     */
    public void login(Context context, String email, String passwordMd5, String captcha) {
        loginModel = new LoginModel(context, host.getClass().getName(), email, passwordMd5, captcha,
                new LoginModel.LoginListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // Switches to the main thread before any view work in
                            // loginSuccessTask.
                            App.mainHandler.post(loginSuccessTask);
                        } catch (Exception e) {
                            DebugLog.reportException(e);
                        }
                    }

                    @Override
                    public void onFailed(final Exception exception) {
                        App.mainHandler.post(new Runnable() {
                            public void run() {
                                try {
                                    // getResources needs the fragment attached; any exception in
                                    // this block is reported instead of thrown.
                                    host.dismissLoading();
                                    // Every error code takes the default branch, so a
                                    // WebAPIException shows its own message only when non-empty;
                                    // other exceptions show the IOExceptionPoint string.
                                    if (exception instanceof WebAPIException) {
                                        switch (((WebAPIException) exception).getErrorCode()) {
                                            default:
                                                if (!TextUtils.isEmpty(exception.getMessage())) {
                                                    DisplayUtil.showToast(host, exception.getMessage(),
                                                            Toast.LENGTH_SHORT);
                                                }
                                        }
                                    } else {
                                        DisplayUtil.showToast(host, getResources().getString(R.string.IOExceptionPoint),
                                                Toast.LENGTH_SHORT);
                                    }
                                } catch (Exception e) {
                                    DebugLog.reportException(e);
                                }
                            }
                        });
                    }
                });
        loginModel.login();
    }

    /**
     * A field, so it reads emailEdit and host at run time rather than at login time.
     */
    private Runnable loginSuccessTask = new Runnable() {

        @Override
        public void run() {
            // Saved before dismiss, while the email field still holds the submitted text.
            PrefsHelper.getInstance().putString(host, "email", emailEdit.getEditableText().toString().trim());
            host.refreshUserInfo();
            try {
                host.dismissLoading();
                DisplayUtil.showToast(host, getResources().getString(R.string.login_success), Toast.LENGTH_SHORT);
                // Goes through the overridden dismiss, which hides the keyboard first.
                dismiss();
                // Listeners of the default EventBus receive LOGIN_SUCCESS after the dialog is
                // dismissed.
                EventMessage message = new EventMessage(EventMessage.LOGIN_SUCCESS, null);
                EventBus.getDefault().post(message);
            } catch (Exception e) {
                DebugLog.reportException(e);
            }
        }
    };

    @Override
    public void dismiss() {
        // Hides the keyboard while the email field is still attached to the window.
        DisplayUtil.hideKeyboard(emailEdit);
        super.dismiss();
    }
}
