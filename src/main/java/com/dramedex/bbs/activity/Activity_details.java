/*
 * Loads one user's profile by the id passed in the starting intent and fills six text fields with
 * it. Edits can then be posted back, and any field left blank is left out of the form. The
 * progress bar's visibility is the only busy flag: submitting shows it, and both the first load
 * and a retry are refused while it is up. A successful submit reloads the profile and caches the
 * entered name in the user-info preferences. userId must already be set by preInit before either
 * request runs.
 */
package com.dramedex.bbs.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dramedex.bbs.R;
import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.util.AppUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.SharedPreferences;

/**
 * 完善个人资料
 */
public class Activity_details extends BaseActivity implements View.OnClickListener {

	/**
	 * Both requests use the same JSON and form keys for these fields: name, sex, age, adress, work
	 * and mail.
	 */
	private EditText nameInput,sexInput,ageInput,addressInput,workInput,mailInput;
	private TextView submitView,errorView;
	private CircleProgressBar progressBar;
	private InputMethodManager inputMethodManager;
	/**
	 * Read from the "userid" intent extra in preInit and sent with both the load and the submit
	 * requests.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);

		inputMethodManager= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		progressBar= (CircleProgressBar) findViewById(R.id.progressBar);
		errorView= (TextView) findViewById(R.id.tv_update_error);
		nameInput= (EditText) findViewById(R.id.et_name);
		sexInput= (EditText) findViewById(R.id.et_sex);
		ageInput= (EditText) findViewById(R.id.et_age);
		addressInput= (EditText) findViewById(R.id.et_address);
		workInput= (EditText) findViewById(R.id.et_work);
		mailInput= (EditText) findViewById(R.id.et_mail);
		submitView= (TextView) findViewById(R.id.tv_details_submit);

		findViewById(R.id.iv_back).setOnClickListener(this);
		// A tap on the background layout hides the keyboard, and a tap on the error text retries
		// the load.
		findViewById(R.id.ll_layout).setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		submitView.setOnClickListener(this);
		errorView.setOnClickListener(this);

		fetchUserInfoIfIdle();
	}

	@Override
	protected final String getPageName() {
		return "完善资料";
	}

	@Override
	protected final void preInit() {
		userId=getIntent().getStringExtra("userid");
	}

	/**
	 * Only the submit path makes the progress bar visible, so a load requested during a submit
	 * gets the loading hint and is not sent.
	 */
	private void fetchUserInfoIfIdle() {
		if (progressBar.getVisibility()==View.VISIBLE){
			AppUtils.showLoadingHint();
		}else {
			fetchUserInfo();
		}
	}

	/**
	 * Tagging the request with this activity lets the back button cancel it through cancelTag. The
	 * error view is hidden on any response and shown again only if the body is not a JSON object.
	 */
	final void fetchUserInfo(){
		OkHttpUtils.post()
				.url("http://service.example/gov/user/get")
				.addParams("userid",userId)
				.tag(this)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response, int id) {
						errorView.setVisibility(View.GONE);
						// When parsing fails, object stays null, so no field is touched and the
						// old text remains.
						JSONObject object=null;
						try {
							object=new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
							errorView.setVisibility(View.VISIBLE);
						}
						if (object!=null){
							// Each key is read in its own try block, so a missing key blanks only
							// that field. For example, {"name":"A"} sets the name to A and empties
							// the other five fields.
							try {
								nameInput.setText(object.getString("name"));
							} catch (JSONException e) {
								e.printStackTrace();
								nameInput.setText("");
							}
							try {
								ageInput.setText(object.getString("age"));
							} catch (JSONException e) {
								e.printStackTrace();
								ageInput.setText("");
							}
							try {
								sexInput.setText(object.getString("sex"));
							} catch (JSONException e) {
								e.printStackTrace();
								sexInput.setText("");
							}
							try {
								addressInput.setText(object.getString("adress"));
							} catch (JSONException e) {
								e.printStackTrace();
								addressInput.setText("");
							}
							try {
								workInput.setText(object.getString("work"));
							} catch (JSONException e) {
								e.printStackTrace();
								workInput.setText("");
							}
							try {
								mailInput.setText(object.getString("mail"));
							} catch (JSONException e) {
								e.printStackTrace();
								mailInput.setText("");
							}
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// A network failure only shows the tap-to-retry view and leaves the field
						// contents as they were.
						errorView.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				// Cancels every request tagged with this activity before finishing, so their
				// callbacks do not run after the screen is gone.
				OkHttpUtils.getInstance().cancelTag(this);
				finish();
				break;
			case R.id.tv_details_submit:
				// A second submit is refused while one is still pending.
				if (progressBar.getVisibility()==View.VISIBLE){
					AppUtils.showLoadingHint();
					break;
				}
				// i counts the non-blank trimmed fields, and only those fields are added to the
				// form.
				int i=0;
				PostFormBuilder builder= OkHttpUtils.post()
						.url("http://service.example/gov/user/supply")
						.tag(this)
						.addParams("userid",userId);
				if (!nameInput.getText().toString().trim().equals("")){
					i+=1;
					builder.addParams("name",nameInput.getText().toString().trim());
				}
				if (!sexInput.getText().toString().trim().equals("")){
					i+=1;
					builder.addParams("sex",sexInput.getText().toString().trim());
				}
				if (!ageInput.getText().toString().trim().equals("")){
					i+=1;
					builder.addParams("age",ageInput.getText().toString().trim());
				}
				if (!addressInput.getText().toString().trim().equals("")){
					i+=1;
					builder.addParams("adress",addressInput.getText().toString().trim());
				}
				if (!workInput.getText().toString().trim().equals("")){
					i+=1;
					builder.addParams("work",workInput.getText().toString().trim());
				}
				if (!mailInput.getText().toString().trim().equals("")){
					i+=1;
					builder.addParams("mail",mailInput.getText().toString().trim());
				}
				// For example, with only age "30" and a mail address filled in, i is 2 and the
				// form carries userid, age and mail. With every field blank, i is 0, a toast is
				// shown and no request is sent.
				if (i>0){
					// The bar is shown before the request starts, so both busy guards see the
					// submit as in progress.
					progressBar.setVisibility(View.VISIBLE);
					builder.build().execute(new StringCallback() {
						@Override
						public void onResponse(String response, int id) {
							try {
								JSONObject jsonObject=new JSONObject(response);
								// A "success" or "fail" state shows the server's reason text. Any
								// other state is treated as a data error, and so is a missing key,
								// through the catch block.
								if (jsonObject.getString("state").equals("success")){
									Toast.makeText(Activity_details.this, jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
									// Calls fetchUserInfo directly because the idle guard would
									// refuse it while the progress bar is still visible.
									fetchUserInfo();
									// The nickname is cached only when the name field holds
									// non-blank text, and it is the trimmed text as typed.
									SharedPreferences.Editor editor = MyApplication.getUserInfoPrefs().edit();
									if (!Activity_details.this.nameInput.getText().toString().trim().equals(""))
										editor.putString("USER_NICKNAME", Activity_details.this.nameInput.getText().toString().trim());
									editor.apply();
								}else {
									if (jsonObject.getString("state").equals("fail")){
										Toast.makeText(Activity_details.this, jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
									}else {
										AppUtils.showDataError();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								AppUtils.showDataError();
							}
							// Runs after every outcome that reaches onResponse, which re-enables
							// both submit and load.
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onError(Call call, Exception e, int id) {
							progressBar.setVisibility(View.GONE);
							AppUtils.showNetworkError();
						}
					});
				}else {
					Toast.makeText(this, "请输入相关资料", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ll_layout:
				// Focus moves off the EditText to the submit view first, then the keyboard is
				// hidden using the window token of whichever view now holds focus.
				submitView.requestFocus();
				if (getCurrentFocus()!=null){
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
				}
				break;
			case R.id.tv_update_error:
				fetchUserInfoIfIdle();
				break;
		}
	}
}
