/*
 * Runs the phone-verification step that comes before setting a password. A number that passes the
 * mobile-number pattern is posted to the message endpoint, and the returned code and the phone are
 * kept in fields and handed to CountService, which drives the resend countdown. The service
 * reports each tick through the static callback Handler registered in onCreate and cleared in
 * onDestroy. Binding to the service on creation restores a running countdown (code, phone, seconds
 * left) when the screen is rebuilt. The next button compares the typed phone and code with the
 * stored ones before opening Activity_SetPassword.
 */
package com.dramedex.bbs.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.service.CountService;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Activity_register extends BaseActivity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Phone the code was last sent to, from the successful response or restored from the service;
     * the next step requires the trimmed input to equal it exactly.
     */
    String phone;
    /**
     * Code returned by the server, null until a send succeeds or a running countdown is restored;
     * the verification input is compared against it.
     */
    String decode;
    CircleProgressBar progressBar;
    private InputMethodManager inputMethodManager;
    /**
     * Send guard: true while a request is in flight or a countdown runs, so taps on the send
     * button return early; cleared on failure or by message 1002.
     */
    boolean isSending = false;
    private LinearLayout registerLayout;
    private ImageView clearPhoneButton;
    EditText phoneInput;
    private ImageView clearVerificationButton;
    private EditText verificationInput;
    TextView sendVerificationButton;
    private TextView nextButton;
    /**
     * Read from the "register_reset" extra; it picks the title and the toast text and is forwarded
     * unchanged to Activity_SetPassword.
     */
    private boolean isReset;
    private ServiceConnection serviceConnection;
    private Handler handler;

    @Override
    protected final void preInit() {
        // A missing extra gives false, which selects the second title below.
        isReset = getIntent().getBooleanExtra("register_reset", false);
    }

    @Override
    protected final String getPageName() {
        // true yields the new-user registration title, false the password-recovery title.
        return isReset ? "新用户注册" : "密码找回";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ((TextView) findViewById(R.id.tv_title)).setText(getPageName());
        registerLayout = (LinearLayout) findViewById(R.id.layout_register);
        progressBar = (CircleProgressBar) findViewById(R.id.progressBar);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        verificationInput = (EditText) findViewById(R.id.et_verification);
        clearPhoneButton = (ImageView) findViewById(R.id.iv_clear_phone);
        nextButton = (TextView) findViewById(R.id.tv_register_next_btn);
        clearVerificationButton = (ImageView) findViewById(R.id.iv_clear_vertification);
        sendVerificationButton = (TextView) findViewById(R.id.tv_send_vertification);

        phoneInput.setOnFocusChangeListener(this);
        verificationInput.setOnFocusChangeListener(this);
        phoneInput.addTextChangedListener(this);
        verificationInput.addTextChangedListener(this);
        clearPhoneButton.setOnClickListener(this);
        sendVerificationButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        clearVerificationButton.setOnClickListener(this);

        // 1001: 倒计时进行中, 1002: 可以重新发送
        handler = new Handler() {
            public final void handleMessage(Message msg) {
                if (msg.what == 1001) {
                    sendVerificationButton.setText(msg.obj.toString());
                } else if (msg.what == 1002) {
                    sendVerificationButton.setText("发送验证码");
                    isSending = false;
                }
            }


        };

        //和服务绑定，获得服务中倒计时还有多长时间
        serviceConnection = new ServiceConnection() {
            public final void onServiceDisconnected(ComponentName name) {
            }

            // Copies state only while a countdown is running. It keeps a phone the user has
            // already typed, then shows the remaining seconds and sets isSending so no second send
            // starts before the next tick arrives.
            public final void onServiceConnected(ComponentName name, IBinder serviceBinder) {
                CountService theService = ((CountService.LocalBinder) serviceBinder).getService();
                if (theService.running) {
                    if (theService.decode != null) {
                        decode = theService.decode;
                    }
                    if (theService.phone != null) {
                        phone = theService.phone;
                        if (phoneInput.getText().toString().trim().equals("")) {
                            phoneInput.setText(phone);
                        }
                    }
                    sendVerificationButton.setText(theService.count + "秒后重试");
                    isSending = true;
                }
            }
        };
        // The binding only reads state; the countdown itself is started by startService after a
        // successful send.
        Intent serviceIntent = new Intent(this, CountService.class);
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        // Static registration lets the service reach this screen; onDestroy sets it back to null,
        // pairing with this call.
        CountService.setCallbackHandler(handler);
    }


    @Override
    protected void onDestroy() {
        // Drops queued tick messages so none are handled after the views are gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        CountService.setCallbackHandler(null);
        // Matches the bindService call in onCreate.
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_login:
                hideKeyboard();
                break;
            case R.id.tv_send_vertification://发送验证码
                hideKeyboard();
                // Ignores taps while a request or countdown is active.
                if (isSending) return;
                final String phone = phoneInput.getText().toString().trim();
                // The whole trimmed input must be 11 digits starting with 1, with a second digit
                // of 3-9. For example, 13812345678 passes, while 12812345678 fails on its second
                // digit and a 10-digit number fails on length.
                Pattern p = Pattern.compile("^1([3456789])\\d{9}");
                Matcher m = p.matcher(phone);
                if (!m.matches()) {
                    Toast.makeText(this, "请输入正确的手机号码!", Toast.LENGTH_SHORT).show();
                } else {
                    // Set before the request so repeated taps during the network call are ignored.
                    isSending = true;
                    progressBar.setVisibility(View.VISIBLE);
                    OkHttpUtils.post().url("http://api.portal.example/gov/user/message")
                            .addParams("appid", "1")
                            .addParams("phone", phoneInput.getText().toString().trim())
                            .build().execute(new StringCallback() {
                        @Override
                        public final void onError(Call call, Exception e, int id) {
                            // On a network failure the guard is released and the spinner hidden so
                            // the user can retry.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.fail_http_error), Toast.LENGTH_SHORT).show();
                            isSending = false;
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public final void onResponse(String response, int id) {
                            progressBar.setVisibility(View.GONE);
                            JSONObject result;
                            try {
                                result = new JSONObject(response);
                                // On success the code and the current phone are stored and passed
                                // as extras to CountService. isSending stays true until the
                                // service posts 1002. getString throws JSONException when a key is
                                // absent, which ends in the catch below.
                                if (result.getString("state").equals("success")) {
                                    decode = result.getString("decode");
                                    Activity_register.this.phone = phoneInput.getText().toString().trim();
                                    Intent intent = new Intent(Activity_register.this, CountService.class);
                                    intent.putExtra("decode", decode);
                                    intent.putExtra("phone", phoneInput.getText().toString().trim());
                                    startService(intent);
                                    Toast.makeText(Activity_register.this, result.getString("reason"), Toast.LENGTH_SHORT).show();
                                } else if (result.getString("state").equals("fail")) {
                                    Toast.makeText(Activity_register.this, result.getString("reason"),
                                            Toast.LENGTH_SHORT).show();
                                    isSending = false;
                                } else {
                                    Toast.makeText(Activity_register.this, getResources().
                                            getString(R.string.fail_data_error), Toast.LENGTH_SHORT).show();
                                    isSending = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Activity_register.this, getResources().
                                        getString(R.string.fail_data_error), Toast.LENGTH_SHORT).show();
                                isSending = false;
                            }
                        }
                    });

                }
                break;
            case R.id.iv_clear_phone:
                phoneInput.setText("");
                break;
            case R.id.iv_clear_vertification:
                verificationInput.setText("");
                break;
            case R.id.tv_register_next_btn:
                hideKeyboard();
                // If no code was ever sent, this.phone is null and the phone-mismatch toast
                // appears. Editing the number after sending also fails here: a code sent to
                // 13812345678 is rejected once the input reads 13812345679.
                if (phoneInput.getText().toString().trim().equals(this.phone)) {
                    if (verificationInput.getText().toString().trim().equals(this.decode)) {
                        // On a match, the password screen gets the verified phone and the flag,
                        // and this screen finishes so Back does not return to it.
                        intent = new Intent(Activity_register.this, Activity_SetPassword.class);
                        intent.putExtra("phone", this.phone);
                        intent.putExtra("register_reset", isReset);
                        if (isReset) {
                            Toast.makeText(Activity_register.this, "请设置密码", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Activity_register.this, "请输入新密码", Toast.LENGTH_SHORT).show();
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(Activity_register.this, getResources().getString(R.string.fail_vertification_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Activity_register.this, getResources().getString(R.string.fail_vertify_phone_error), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moving focus to the container makes the field lose focus, which hides its clear icon through
     * onFocusChange. The keyboard is then hidden using the focused view's window token.
     */
    private void hideKeyboard() {
        registerLayout.requestFocus();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    /**
     * Tells the fields apart by Editable identity against each getText(). Whitespace-only text
     * counts as empty and hides the icon; non-blank text shows it only while that field has focus.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().trim().length() > 0) {
            if (s == phoneInput.getText()) {
                if (phoneInput.hasFocus()) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }
            if (s == verificationInput.getText()) {
                if (verificationInput.hasFocus()) {
                    clearVerificationButton.setVisibility(View.VISIBLE);
                } else {
                    clearVerificationButton.setVisibility(View.GONE);
                }
            }
        } else {
            if (s == phoneInput.getText()) {
                clearPhoneButton.setVisibility(View.GONE);
            }
            if (s == verificationInput.getText()) {
                clearVerificationButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_phone:
                if (hasFocus) {//得到焦点时
                    if (phoneInput.getText().toString().trim().length() > 0) {
                        clearPhoneButton.setVisibility(View.VISIBLE);
                    } else {
                        clearPhoneButton.setVisibility(View.GONE);
                    }
                } else {//失去焦点时
                    clearPhoneButton.setVisibility(View.GONE);
                }
                break;
            case R.id.et_verification:
                if (hasFocus) {//得到焦点
                    if (verificationInput.getText().toString().trim().length() > 0) {
                        clearVerificationButton.setVisibility(View.VISIBLE);
                    } else {
                        clearVerificationButton.setVisibility(View.GONE);
                    }
                } else {
                    clearVerificationButton.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

}
