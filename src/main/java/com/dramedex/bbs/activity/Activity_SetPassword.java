/*
 * Screen that submits a new password in one of three server flows chosen from the launching
 * intent: changing a signed-in user's password with the old one, registering a phone number, or
 * resetting a phone number's password. preInit reads the intent and fixes title, phone, userId and
 * registerReset. onCreate then uses title to hide the old-password row for the phone flows. The
 * text watcher and focus listener together keep each field's clear icon shown only while that
 * field is focused and non-empty. The confirm click checks that both new entries match and posts
 * to the chosen endpoint, using the progress bar's visibility as a lock against a second submit
 * until the reply or error arrives.
 */
package com.dramedex.bbs.activity;

import android.content.Intent;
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

public class Activity_SetPassword extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    CircleProgressBar progressBar;
    private TextView tvTitle;
    private LinearLayout layoutSetPassword;
    private EditText et_password1, et_password2, et_password0;
    private ImageView iv_clear_pwd1, iv_clear_pwd2, iv_clear_pwd0;
    /**
     * Only read when phone is set: true picks the register endpoint, false the password-reset
     * endpoint.
     */
    private boolean registerReset;
    private InputMethodManager inputMethodManager;
    /**
     * title doubles as the mode switch, because onCreate compares it with the set-password text
     * and getPageName returns it; a non-null phone selects the phone-based flows on confirm.
     */
    private String title, phone;
    private TextView tv_register_confirm_btn;
    /**
     * Sent only in the change-password flow, where phone is null.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        layoutSetPassword = (LinearLayout) findViewById(R.id.layout_setpassword);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        et_password0 = (EditText) findViewById(R.id.et_password0);
        et_password1 = (EditText) findViewById(R.id.et_password1);
        et_password2 = (EditText) findViewById(R.id.et_password2);

        iv_clear_pwd0 = (ImageView) findViewById(R.id.iv_clear_pwd0);
        iv_clear_pwd1 = (ImageView) findViewById(R.id.iv_clear_pwd1);
        iv_clear_pwd2 = (ImageView) findViewById(R.id.iv_clear_pwd2);
        tv_register_confirm_btn = (TextView) findViewById(R.id.tv_register_confirm_btn);
        progressBar = (CircleProgressBar) findViewById(R.id.progressBar);

        et_password0.setOnFocusChangeListener(this);
        et_password1.setOnFocusChangeListener(this);
        et_password2.setOnFocusChangeListener(this);
        et_password0.addTextChangedListener(this);
        et_password1.addTextChangedListener(this);
        et_password2.addTextChangedListener(this);
        // The root layout takes clicks so that a tap outside the fields can move focus away and
        // hide the keyboard.
        layoutSetPassword.setOnClickListener(this);
        iv_clear_pwd0.setOnClickListener(this);
        iv_clear_pwd1.setOnClickListener(this);
        iv_clear_pwd2.setOnClickListener(this);
        tv_register_confirm_btn.setOnClickListener(this);

        // title is assigned only in preInit, so preInit must have run before this line or equals
        // throws on null. For the phone flows the old-password row and its divider are hidden,
        // leaving only the two new-password fields.
        if (title.equals("设置密码")) {
            tv_register_confirm_btn.setText("确认");
            findViewById(R.id.ll_pwd0).setVisibility(View.GONE);
            findViewById(R.id.div0).setVisibility(View.GONE);
            et_password1.setHint("请输入密码");
            et_password2.setHint("请再次输入密码");
        }
        tvTitle.setText(title);
    }

    /**
     * Returns the mode title, so the change and set flows report different page names.
     */
    @Override
    protected final String getPageName() {
        return title;
    }

    @Override
    protected final void preInit() {
        Intent intent = getIntent();
        if (intent != null) {
            // An intent carrying phone selects a phone flow. Any other intent is treated as a
            // password change for the userid extra, which getStringExtra returns as null when it
            // is absent.
            if (intent.hasExtra("phone")) {
                title = "设置密码";
                phone = intent.getStringExtra("phone");
                registerReset = intent.getBooleanExtra("register_reset", false);
            } else {
                userId = intent.getStringExtra("userid");
                title = "修改密码";
            }
        } else {
            // Without an intent, the set-password branch in onCreate is not taken, because this
            // title does not equal the set-password text exactly, so the old-password row stays
            // visible.
            title = "设置密码null";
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
        // All three fields register this same watcher, so the method tells them apart by comparing
        // s by reference with each field's getText(); an EditText hands its own Editable to its
        // watchers, so exactly one comparison matches.
        if (s.toString().length() > 0) {
            if (s == et_password1.getText()) {
                // Focus is checked as well, so the icon follows the same rule as onFocusChange: it
                // shows only while the field is focused and non-empty.
                if (et_password1.hasFocus()) {
                    iv_clear_pwd1.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_pwd1.setVisibility(View.GONE);
                }
            }
            if (s == et_password2.getText()) {
                if (et_password2.hasFocus()) {
                    iv_clear_pwd2.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_pwd2.setVisibility(View.GONE);
                }
            }
            if (s == et_password0.getText()) {
                if (et_password0.hasFocus()) {
                    iv_clear_pwd0.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_pwd0.setVisibility(View.GONE);
                }
            }
        } else {
            // An empty field never shows its clear icon. A clear-icon click also ends here, since
            // setText("") fires this watcher.
            if (s == et_password0.getText()) {
                iv_clear_pwd0.setVisibility(View.GONE);
            }
            if (s == et_password1.getText()) {
                iv_clear_pwd1.setVisibility(View.GONE);
            }
            if (s == et_password2.getText()) {
                iv_clear_pwd2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_setpassword:
                // Tapping the background takes focus off every field, which in turn hides the
                // clear icons through onFocusChange.
                hideKeyboard();//隐藏键盘
                break;
            case R.id.iv_clear_pwd0:
                et_password0.setText("");
                break;
            case R.id.iv_clear_pwd1:
                et_password1.setText("");
                break;
            case R.id.iv_clear_pwd2:
                et_password2.setText("");
                break;
            case R.id.tv_register_confirm_btn:
                hideKeyboard();//隐藏键盘
                String pwd1 = et_password1.getText().toString();
                String pwd2 = et_password2.getText().toString();
                // The entries are compared as exact strings, so two empty fields also count as
                // matching and go on to submit.
                if (pwd1.equals(pwd2)) {
                    // A visible progress bar means a request is still in flight. Every callback
                    // below sets it back to GONE, and that is what lets the user submit again.
                    if (progressBar.getVisibility() != View.GONE) {
                        AppUtils.showBusyHint();
                        return;
                    }
                    // No phone means the change-password flow from preInit. It sends the userid,
                    // the old password from field 0 and the new one from field 1.
                    if (phone == null) {
                        progressBar.setVisibility(View.VISIBLE);
                        OkHttpUtils.post().url("http://api.example/gov/user/editpasswrod").addParams("userid", userId)
                                .addParams("password", et_password0.getText().toString())
                                .addParams("password1", et_password1.getText().toString()).build().execute(new StringCallback() {
                            @Override
                            public final void onError(Call call, Exception e, int id) {
                                AppUtils.showNetworkError();
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public final void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // The reply is read as a JSON object whose state is success or
                                    // fail, with a reason to show. Any other state, a missing key
                                    // or an unparsable body (JSONException) shows the generic
                                    // data-error text instead.
                                    if (jsonObject.getString("state").equals("success")) {
                                        Toast.makeText(
                                                Activity_SetPassword.this,
                                                jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
                                        // On success the user-info preferences are cleared before
                                        // the screen closes. This also drops the USER_ID that the
                                        // collection and comment screens send with their requests.
                                        MyApplication.getUserInfoPrefs().edit().clear().apply();
                                        finish();
                                    } else if (jsonObject.getString("state").equals("fail")) {
                                        Toast.makeText(Activity_SetPassword.this, jsonObject.getString("reason"),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(Activity_SetPassword.this, getResources().getString(R.string.fail_data_error),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(Activity_SetPassword.this, getResources().getString(R.string.fail_data_error),
                                            Toast.LENGTH_SHORT).show();
                                }
                                // Runs after every branch of the response handling, including the
                                // parse failure, so the busy lock checked above is released.
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // registerReset was fixed at launch: true registers the phone with the new
                        // password under appid 1; false resets that phone's password through
                        // findpasswrod.
                        if (registerReset) {
                            progressBar.setVisibility(View.VISIBLE);
                            OkHttpUtils.post().url("http://api.example/gov/user/register")
                                    .addParams("appid", "1")
                                    .addParams("phone", phone)
                                    .addParams("password", et_password1.getText().toString()).build().execute(new StringCallback() {
                                @Override
                                public final void onError(Call call, Exception e, int id) {
                                    AppUtils.showNetworkError();
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public final void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getString("state").equals("success")) {
                                            // Unlike the change flow, the phone flows leave the
                                            // user-info preferences untouched and only close the
                                            // screen on success.
                                            Toast.makeText(
                                                    getApplicationContext(),
                                                    jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else if (jsonObject.getString("state").equals("fail")) {
                                            Toast.makeText(getApplicationContext(), jsonObject.getString("reason"),
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.fail_data_error),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.fail_data_error),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                            OkHttpUtils.post().url("http://api.example/gov/user/findpasswrod")
                                    .addParams("phone", phone).addParams("password",
                                    et_password1.getText().toString()).build().execute(new StringCallback() {
                                @Override
                                public final void onError(Call call, Exception e, int id) {
                                    AppUtils.showNetworkError();
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public final void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getString("state").equals("success")) {
                                            Toast.makeText(
                                                    getApplicationContext(),
                                                    jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                        else if (jsonObject.getString("state").equals("fail")) {
                                            Toast.makeText(getApplicationContext(), jsonObject.getString("reason"),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        else {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.fail_data_error),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.fail_data_error),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                } else {
                    // On a mismatch nothing is sent and the progress bar is left as it is.
                    Toast.makeText(this, "两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Mirrors afterTextChanged for focus moves: gaining focus shows the field's clear icon
        // only if it already has text, and losing focus always hides it.
        switch (v.getId()) {
            case R.id.et_password0:
                if (hasFocus) {
                    if (et_password0.getText().toString().length() > 0) {
                        iv_clear_pwd0.setVisibility(View.VISIBLE);
                    } else {
                        iv_clear_pwd0.setVisibility(View.GONE);
                    }
                } else {
                    iv_clear_pwd0.setVisibility(View.GONE);
                }
                break;
            case R.id.et_password1:
                if (hasFocus) {
                    if (et_password1.getText().toString().length() > 0) {
                        iv_clear_pwd1.setVisibility(View.VISIBLE);
                    } else {
                        iv_clear_pwd1.setVisibility(View.GONE);
                    }
                } else {
                    iv_clear_pwd1.setVisibility(View.GONE);
                }
                break;
            case R.id.et_password2:
                if (hasFocus) {
                    if (et_password2.getText().toString().length() > 0) {
                        iv_clear_pwd2.setVisibility(View.VISIBLE);
                    } else {
                        iv_clear_pwd2.setVisibility(View.GONE);
                    }
                } else {
                    iv_clear_pwd2.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 让焦点离开所有edittext,再隐藏键盘
     */
    private void hideKeyboard() {
        // Moving focus to the root layout takes it off all three fields, so onFocusChange hides
        // their clear icons before the keyboard goes away.
        layoutSetPassword.requestFocus();//把焦点定焦到大布局上
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getCurrentFocus supplies the window token. If no view holds focus, the hide call is
        // skipped.
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

}
