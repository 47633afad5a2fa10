/*
 * Second login form that posts phone, password and a fixed appid to a partner login endpoint. On a
 * "success" reply it writes the same four user-info preference keys as Activity_login and finishes
 * with result 101, which Activity_login's onActivityResult passes on to its own caller. Clicks,
 * focus changes and text changes on its views all go to this activity's own listener methods. The
 * progress bar's visibility is the only record of a request in flight. Clear icons follow focus
 * and text the same way as on the main form.
 */
package com.dramedex.bbs.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
 * Acts as its own TextWatcher and click and focus listener, so each callback sorts events by view
 * id or by Editable reference.
 */
public class Activity_login_dramedex extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    private TextView loginButton;
    private TextView titleView;
    private EditText userInput;
    private EditText passwordInput;
    private ImageView clearUserButton;
    private ImageView clearPasswordButton;
    private InputMethodManager inputMethodManager;
    private LinearLayout layoutLogin;
    CircleProgressBar progressBar;

    @Override
    protected final String getPageName() {
        // Returned to BaseActivity through this override; nothing in this class uses the value.
        return "示例台登录";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_dramedex);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutLogin = (LinearLayout) findViewById(R.id.layout_login_dramedex);
        titleView = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        userInput = (EditText) findViewById(R.id.et_user);
        passwordInput = (EditText) findViewById(R.id.et_pwd);
        clearUserButton = (ImageView) findViewById(R.id.iv_clear_user);
        clearPasswordButton = (ImageView) findViewById(R.id.iv_clear_pwd);
        loginButton = (TextView) findViewById(R.id.tv_login_btn);
        progressBar = (CircleProgressBar) findViewById(R.id.progressBar);
        titleView.setText("示例台登录");
        // Only this screen recolours the shared title text, using the blue_dramedex colour
        // resource.
        titleView.setTextColor(ContextCompat.getColor(this, R.color.blue_dramedex));
        userInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        userInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        layoutLogin.setOnClickListener(this);
        clearUserButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The container id differs from the main form's (layout_login_dramedex), so this case
            // must match the id looked up in onCreate.
            case R.id.layout_login_dramedex:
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
                // Only the phone is trimmed, for both the check and the request; a password of
                // only spaces is accepted and sent unchanged.
                if (!userInput.getText().toString().trim().equals("") && !passwordInput.getText().toString().equals("")) {
                    // A VISIBLE progress bar marks a request in flight, and further taps only call
                    // showBusyHint(). Every callback path must set it back to GONE, or login stays
                    // blocked.
                    if (progressBar.getVisibility() == View.GONE) {
                        // Marked busy before sending, so a repeat tap before any callback takes
                        // the showBusyHint branch.
                        progressBar.setVisibility(View.VISIBLE);
                        OkHttpUtils
                                .post()
                                .url("https://service.example/partner/login")
                                .addParams("phone", userInput.getText().toString().trim())
                                .addParams("password", passwordInput.getText().toString())
                                .addParams("appid", "1")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        // Reset first, so the success, fail, unknown-state and
                                        // JSONException paths all leave login available again.
                                        progressBar.setVisibility(View.GONE);
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // A missing "state" key makes getString throw, which
                                            // ends in the data-error toast in the catch block.
                                            if (jsonObject.getString("state").equals("success")) {
                                                Toast.makeText(Activity_login_dramedex.this, jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
                                                SharedPreferences.Editor edit = MyApplication.getUserInfoPrefs().edit();
                                                // Uses the same keys as Activity_login, so either
                                                // login leaves user-info preferences in the same
                                                // shape. A missing reply field throws before
                                                // apply(), and then nothing is saved.
                                                edit.putString("USER_ID", jsonObject.getString("userid"));
                                                edit.putString("USER_PHONE", jsonObject.getString("phone"));
                                                edit.putString("USER_AVATAR", jsonObject.getString("jpg"));
                                                edit.putString("USER_NICKNAME", jsonObject.getString("name"));
                                                edit.apply();
                                                AppUtils.logEvent(Activity_login_dramedex.this, "示例台登录", "Login", "USER_ID:" + jsonObject.getString("userid"));
                                                // Activity_login waits for exactly this value under
                                                // request code 100; any other code leaves that
                                                // screen open.
                                                setResult(101);
                                                finish();
                                            } else if (jsonObject.getString("state").equals("fail")) {
                                                Toast.makeText(Activity_login_dramedex.this, jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(Activity_login_dramedex.this, getResources().getString(R.string.fail_data_error), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Activity_login_dramedex.this, getResources().getString(R.string.fail_data_error), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // A transport failure gets fail_http_error instead of the
                                        // parse-failure message.
                                        Toast.makeText(Activity_login_dramedex.this, getResources().getString(R.string.fail_http_error), Toast.LENGTH_SHORT).show();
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
            case R.id.iv_back:
                // Finishing without setResult returns RESULT_CANCELED, so Activity_login stays
                // open when the user backs out.
                finish();
                break;
        }

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // A field gaining focus shows its clear icon only when it has text, with the user field
        // trimmed first; losing focus always hides the icon.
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
        // s is matched by reference against each field's Editable. An empty result, including one
        // from the clear icons' setText(""), hides that field's icon whatever the focus.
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
     * If the container accepts focus, both fields lose it and their clear icons hide through
     * onFocusChange. The keyboard is then closed through the focused view, if there is one.
     */
    private void clearFocusAndHideKeyboard() {
        layoutLogin.requestFocus();
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
