/*
 * Shows a phone-and-password login form and posts the two values to a login endpoint through
 * OkHttpUtils. On a "success" reply it stores the returned user id, phone, avatar and nickname in
 * the shared user-info preferences and finishes with result 101. A single onClick serves every
 * tappable view. onFocusChange and afterTextChanged together keep each clear icon visible only
 * while its field is focused and holds text. The progress bar's visibility is the only state
 * carried from a tap to the network callback. Other links open the alternate login screen for a
 * result, or the register screen in one of two modes.
 */
package com.dramedex.bbs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dramedex.bbs.R;
import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.util.AppUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click, focus and text listener for several views at once, so each
 * callback tells its source apart by view id or by comparing Editable references.
 */
public class Activity_login extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    private TextView loginButton, registerView, titleView, resetPasswordView;
    private EditText userInput;
    private EditText passwordInput;
    private ImageView clearUserButton;
    private ImageView clearPasswordButton;
    private ImageView loginDramedexButton;
    private InputMethodManager inputMethodManager;
    private LinearLayout layoutLogin;
    /**
     * Read by onClick as the request-in-flight flag, and set back to GONE by both network
     * callbacks.
     */
    CircleProgressBar progressBar;

    @Override
    protected final String getPageName() {
        // Handed to BaseActivity through this override; nothing in this class reads it.
        return "登录";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Cached here for clearFocusAndHideKeyboard, which every button that leaves the form or
        // sends a request calls.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutLogin = (LinearLayout) findViewById(R.id.layout_login);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The shared title bar's back icon is shown and routed to onClick, where it finishes the
        // screen without setting a result.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        // The title bar's right-hand text view is reused as the register link, so it gets its text
        // and visibility here and is matched in onClick by its tv_title_right id.
        registerView = (TextView) findViewById(R.id.tv_title_right);
        userInput = (EditText) findViewById(R.id.et_user);
        passwordInput = (EditText) findViewById(R.id.et_pwd);
        clearUserButton = (ImageView) findViewById(R.id.iv_clear_user);
        clearPasswordButton = (ImageView) findViewById(R.id.iv_clear_pwd);
        loginDramedexButton = (ImageView) findViewById(R.id.iv_login_dramedex);
        resetPasswordView = (TextView) findViewById(R.id.tv_reset_pwd);
        loginButton = (TextView) findViewById(R.id.tv_login_btn);
        progressBar = (CircleProgressBar) findViewById(R.id.progressBar);
        titleView.setText("登  录");
        registerView.setText("注册");
        registerView.setVisibility(View.VISIBLE);
        loginDramedexButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        userInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        // One watcher serves both fields; afterTextChanged works out which field changed by
        // comparing Editable references.
        userInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        // Making the background container clickable lets a tap on empty space reach onClick and
        // close the keyboard.
        layoutLogin.setOnClickListener(this);
        clearUserButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        resetPasswordView.setOnClickListener(this);
    }

    /**
     * Request 100 is the code used to open Activity_login_dramedex, and 101 is what that screen sets
     * on success. Passing 101 back lets whoever opened this screen see one result, whichever
     * screen did the login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other pair, such as a back press on that screen (RESULT_CANCELED), leaves this
        // screen open so the user can try again here.
        if (requestCode == 100 && resultCode == 101) {
            setResult(101);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_login:
                //点击空白区域关闭键盘
                clearFocusAndHideKeyboard();
                break;
            case R.id.iv_clear_user:
                userInput.setText("");
                break;
            case R.id.iv_clear_pwd:
                passwordInput.setText("");
                break;
            case R.id.tv_login_btn:
                clearFocusAndHideKeyboard();
                // The phone is trimmed both for this check and for the request, so "  " counts as
                // empty. The password is neither trimmed nor checked that way, so a password of
                // three spaces passes and is sent as three spaces.
                if (!userInput.getText().toString().trim().equals("") && !passwordInput.getText().toString().equals("")) {
                    // The progress bar's visibility is the only in-flight guard. A tap while it is
                    // VISIBLE calls showBusyHint() and sends no second request. The bar must start
                    // out GONE, or no request is ever sent.
                    if (progressBar.getVisibility() == View.GONE) {
                        // Set before the request is built so that a second tap, arriving before
                        // any callback, already sees VISIBLE.
                        progressBar.setVisibility(View.VISIBLE);
                        OkHttpUtils
                                .post()
                                .url("https://service.example/gov/user/login")
                                .addParams("phone", userInput.getText().toString().trim())
                                .addParams("password", passwordInput.getText().toString())
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        // Cleared before parsing, so every branch below, including
                                        // the JSONException catch, leaves the button usable again.
                                        progressBar.setVisibility(View.GONE);
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // getString throws JSONException if "state" is
                                            // missing, which lands in the catch and shows the
                                            // data-error toast.
                                            if (jsonObject.getString("state").equals("success")) {
                                                Toast.makeText(Activity_login.this, jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
                                                // If any of userid, phone, jpg or name is missing,
                                                // getString throws before apply(), so none of the
                                                // four values are stored and the screen stays open.
                                                // The same happens if "reason" is missing, since the
                                                // toast above reads it first.
                                                SharedPreferences.Editor edit = MyApplication.getUserInfoPrefs().edit();
                                                edit.putString("USER_ID", jsonObject.getString("userid"));
                                                edit.putString("USER_PHONE", jsonObject.getString("phone"));
                                                edit.putString("USER_AVATAR", jsonObject.getString("jpg"));
                                                edit.putString("USER_NICKNAME", jsonObject.getString("name"));
                                                // apply() updates the in-memory preferences at once
                                                // and writes to disk in the background, so screens
                                                // reading them right after finish() see the new
                                                // user.
                                                edit.apply();
                                                AppUtils.logEvent(Activity_login.this, "登录", "Login", "USER_ID:" + jsonObject.getString("userid"));
                                                // Same code that onActivityResult forwards from the
                                                // alternate login, so the caller checks one value
                                                // whichever screen logged in.
                                                setResult(101);
                                                finish();
                                            } else if (jsonObject.getString("state").equals("fail")) {
                                                Toast.makeText(Activity_login.this, jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(Activity_login.this, getResources().getString(R.string.fail_data_error), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Activity_login.this, getResources().getString(R.string.fail_data_error), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // A transport failure gets a separate message
                                        // (fail_http_error) from a bad reply (fail_data_error).
                                        Toast.makeText(Activity_login.this, getResources().getString(R.string.fail_http_error), Toast.LENGTH_SHORT).show();
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                    } else {
                        AppUtils.showBusyHint();
                    }

                } else {
                    Toast.makeText(this, "请输入手机号码和密码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_login_dramedex:
                // Request code 100 is the value onActivityResult checks before passing the result
                // on.
                startActivityForResult(new Intent(Activity_login.this, Activity_login_dramedex.class), 100);
                break;
            case R.id.tv_reset_pwd:
                clearFocusAndHideKeyboard();
                // Opens the same screen as the title-bar register link; the two differ only in
                // register_reset, false here and true there.
                startActivity(new Intent(this, Activity_register.class).putExtra("register_reset", false));
                break;
            case R.id.tv_title_right:
                clearFocusAndHideKeyboard();
                startActivity(new Intent(this, Activity_register.class).putExtra("register_reset", true));
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus shows the clear icon only if the field has text, and losing focus always
        // hides it. The user field trims first, so "   " keeps its icon hidden on focus, even
        // though afterTextChanged, which counts untrimmed length, shows it while those spaces are
        // typed.
        switch (view.getId()) {
            case R.id.et_user:
                if (hasFocus) {
                    if (userInput.getText().toString().trim().length() > 0) {
                        clearUserButton.setVisibility(View.VISIBLE);
                    } else {
                        clearUserButton.setVisibility(View.GONE);
                    }
                } else {
                    clearUserButton.setVisibility(View.GONE);
                }
                break;
            case R.id.et_pwd:
                if (hasFocus) {
                    if (passwordInput.getText().toString().length() > 0) {
                        clearPasswordButton.setVisibility(View.VISIBLE);
                    } else {
                        clearPasswordButton.setVisibility(View.GONE);
                    }
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text set by code, such as the clear icons' setText(""), also reaches this method, so
        // clearing a field hides its icon through the else branch.
        if (s.toString().length() > 0) {
            if (s == userInput.getText()) {
                if (userInput.hasFocus()) {
                    clearUserButton.setVisibility(View.VISIBLE);
                } else {
                    clearUserButton.setVisibility(View.GONE);
                }
            }
            if (s == passwordInput.getText()) {
                if (passwordInput.hasFocus()) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }

            }
        } else {
            if (s == userInput.getText()) {
                clearUserButton.setVisibility(View.GONE);
            }
            if (s == passwordInput.getText()) {
                clearPasswordButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When the container takes focus, both fields lose it, which fires onFocusChange with hasFocus
     * false and hides both clear icons. The keyboard is then closed through whichever view now
     * holds focus, and nothing is done if no view does.
     */
    private void clearFocusAndHideKeyboard() {
        layoutLogin.requestFocus();
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
