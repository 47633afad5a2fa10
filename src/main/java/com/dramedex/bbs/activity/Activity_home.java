/*
 * Main screen with five bottom tabs, each backed by a fragment that is created on first selection,
 * kept in a field and then hidden or shown in one transaction. On creation it also fetches weather
 * and air-quality JSON for the header, where the AQI value picks a band label and icon and the day
 * and night codes pick weather icons. Intent extras "title" and "url" become a pending web-page
 * intent, which is started once on the next onResume. Back needs two presses within two seconds to
 * finish.
 */
package com.dramedex.bbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dramedex.bbs.R;
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.fragment.DiscoveryFragment;
import com.dramedex.bbs.fragment.EnvironmentFragment;
import com.dramedex.bbs.fragment.ExposeFragment;
import com.dramedex.bbs.fragment.HomeFragment;
import com.dramedex.bbs.fragment.ProfileFragment;
import com.dramedex.bbs.util.AppUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class Activity_home extends BaseActivity implements View.OnClickListener{

	/**
	 * Time of the last back press; it starts at 0, so the first press always shows the warning.
	 */
	private long lastBackPressTime;
	/**
	 * Built from the intent extras and set to null once started in onResume, so each intent opens
	 * the page at most once.
	 */
	private Intent webIntent;
	/**
	 * Null until that tab is first selected; after that the fragment is only hidden or shown,
	 * never recreated.
	 */
	private Fragment homeFragment,environmentFragment,exposeFragment,discoveryFragment,profileFragment;
	private RelativeLayout titleBar;
	private ImageView bottomTab1,bottomTab2,bottomTab3,bottomTab4,bottomTab5;
	private TextView titleView, weatherText, aqiText;
	private ImageView aqiIcon, weatherIcon1, weatherIcon2;
	private FragmentManager fragmentManager;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is stored first so that prepareWebIntent reads its extras, and onResume,
		// which follows, starts the page.
		setIntent(intent);
		prepareWebIntent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_and_multi);

		((LinearLayout) findViewById(R.id.activity_home)).removeView(findViewById(R.id.ll_title_bar));
		// The layout's first title bar has just been removed, so the second title bar is the one
		// that selectTab shows or hides.
		titleView = (TextView) findViewById(R.id.tv_title2);
		titleBar = (RelativeLayout) findViewById(R.id.ll_title_bar2);
		bottomTab1 = (ImageView) findViewById(R.id.iv_home_bottom_1);
		bottomTab2 = (ImageView) findViewById(R.id.iv_home_bottom_2);
		bottomTab3 = (ImageView) findViewById(R.id.iv_home_bottom_3);
		bottomTab4 = (ImageView) findViewById(R.id.iv_home_bottom_4);
		bottomTab5 = (ImageView) findViewById(R.id.iv_home_bottom_5);

		bottomTab1.setOnClickListener(this);
		bottomTab2.setOnClickListener(this);
		bottomTab3.setOnClickListener(this);
		bottomTab4.setOnClickListener(this);
		bottomTab5.setOnClickListener(this);

		weatherText= (TextView) findViewById(R.id.tv_weather);
		aqiText= (TextView) findViewById(R.id.tv_aqi);
		aqiIcon= (ImageView) findViewById(R.id.iv_aqi);
		weatherIcon1= (ImageView) findViewById(R.id.iv_weather1);
		weatherIcon2= (ImageView) findViewById(R.id.iv_weather2);

		findViewById(R.id.ll_weather).setOnClickListener(this);
		findViewById(R.id.ll_aqi).setOnClickListener(this);

		// Header data request; on failure the header is left as laid out and no error is shown.
		OkHttpUtils.get()
				.url("http://forum.example/envir/data/envir1.php")
				.tag(this)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response, int id) {
						updateWeather(response);
					}

					@Override
					public void onError(Call call, Exception e, int id) {

					}
				});

		fragmentManager=getSupportFragmentManager();
		// drop fragments restored by the system so the tabs are rebuilt from scratch
		if (fragmentManager.getFragments()!=null){
			if (fragmentManager.getFragments().size()>0){
				FragmentTransaction transaction=fragmentManager.beginTransaction();
				for (Fragment fragment:fragmentManager.getFragments()){
					transaction.remove(fragment);
				}
				transaction.commit();
			}
		}
		// The removal is committed before the first selection, and the fragment fields are all
		// null at this point, so tab 0 is built fresh.
		selectTab(0);

		prepareWebIntent();
	}

	@Override
	protected final String getPageName() {
		return null;
	}

	private void prepareWebIntent() {
		Bundle extras=getIntent().getExtras();
		// Any extras at all build the intent; a missing "title" or "url" is passed on as a null
		// extra.
		if (extras !=null){
			String title=extras.getString("title");
			String url=extras.getString("url");
			webIntent=new Intent(this, Activity_webview.class);
			webIntent.putExtra("webview_title",title);
			webIntent.putExtra("webview_url",url);
			webIntent.putExtra("column_name","友盟推送");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Setting the intent to null after starting it keeps later resumes from opening the same
		// page again.
		if (webIntent !=null) {
			startActivity(webIntent);
			webIntent = null;
		}
	}

	@Override
	protected void onDestroy() {
		UMShareAPI.get(this).release();
		AppUtils.releaseResources(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results so the share API can finish its own flows.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Permission results go only to the profile fragment and are dropped if that tab has never
		// been opened.
		if (profileFragment != null) {
			profileFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()){
			// Each tab case does nothing when its fragment already exists and is visible;
			// selectTab depends on this guard, since it resets the icons and title bar first.
			case R.id.iv_home_bottom_1:
				if (homeFragment!=null&&!homeFragment.isHidden())
					break;
				selectTab(0);
				break;
			case R.id.iv_home_bottom_2:
				if (environmentFragment!=null&&!environmentFragment.isHidden())
					break;
				selectTab(1);
				break;
			case R.id.iv_home_bottom_3:
				if (exposeFragment!=null&&!exposeFragment.isHidden())
					break;
				selectTab(2);
				break;
			case R.id.iv_home_bottom_4:
				if (discoveryFragment!=null&&!discoveryFragment.isHidden())
					break;
				selectTab(3);
				break;
			case R.id.iv_home_bottom_5:
				if (profileFragment!=null&&!profileFragment.isHidden())
					break;
				selectTab(4);
				break;
			case R.id.ll_weather:
				intent=new Intent(Activity_home.this,Activity_webview.class);
				intent.putExtra("webview_url","http://forum.example/envir/weather1.php");
				intent.putExtra("column_name","天气预报");
				startActivity(intent);
				break;
			case R.id.ll_aqi:
				intent=new Intent(Activity_home.this,Activity_webview.class);
				intent.putExtra("webview_url", "http://forum.example/envir/data/");
				intent.putExtra("column_name","空气质量");
				startActivity(intent);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// For example, a press at 10000 ms shows the toast and records that time, and a press
			// at 11500 ms finishes the activity. A press at 13000 ms, instead, is more than 2000
			// ms later and only toasts again. Either way the key is consumed.
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				Toast.makeText(getApplicationContext(),"再按一次退出"+getResources().getString(R.string.app_name),Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Resets all five icons to their unselected images and hides the title bar. It then hides
	 * every existing fragment except the chosen one, and adds or shows the chosen fragment, all in
	 * one commit.
	 */
	private void selectTab(int index){
		bottomTab1.setImageResource(R.drawable.img_home_bottom_12);
		bottomTab2.setImageResource(R.drawable.img_home_bottom_22);
		bottomTab3.setImageResource(R.drawable.img_home_bottom_32);
		bottomTab4.setImageResource(R.drawable.img_home_bottom_42);
		bottomTab5.setImageResource(R.drawable.img_home_bottom_52);

		// Because the bar is hidden first, each case must set it visible again. Case 0 does so
		// only when the home fragment is new or was hidden, which relies on onClick never
		// reselecting a visible home tab.
		titleBar.setVisibility(View.GONE);

		FragmentTransaction transaction=fragmentManager.beginTransaction();

		if (homeFragment!=null&&index!=0)
			transaction.hide(homeFragment);
		if (environmentFragment!=null&&index!=1)
			transaction.hide(environmentFragment);
		if (exposeFragment!=null&&index!=2)
			transaction.hide(exposeFragment);
		if (discoveryFragment!=null&&index!=3)
			transaction.hide(discoveryFragment);
		if (profileFragment!=null&&index!=4)
			transaction.hide(profileFragment);

		switch (index) {
			case 0:
				if (homeFragment==null){
					homeFragment=new HomeFragment();
					transaction.add(R.id.ll_container,homeFragment);
					titleView.setText(getResources().getString(R.string.app_name));
					titleBar.setVisibility(View.VISIBLE);
					bottomTab1.setImageResource(R.drawable.img_home_bottom_11);
				}else {
					if (homeFragment.isHidden()){
						transaction.show(homeFragment);
						titleView.setText(getResources().getString(R.string.app_name));
						titleBar.setVisibility(View.VISIBLE);
						bottomTab1.setImageResource(R.drawable.img_home_bottom_11);
					}
				}
				break;
			case 1:
				if (environmentFragment==null){
					environmentFragment = new EnvironmentFragment();
					transaction.add(R.id.ll_container,environmentFragment);
				}else {
					if (environmentFragment.isHidden()) {
						transaction.show(environmentFragment);
					}
				}
				titleView.setText("环境");
				titleBar.setVisibility(View.VISIBLE);
				bottomTab2.setImageResource(R.drawable.img_home_bottom_21);
				break;
			case 2:
				if (exposeFragment==null){
					exposeFragment = new ExposeFragment();
					transaction.add(R.id.ll_container,exposeFragment);
				}else {
					if (exposeFragment.isHidden()) {
						transaction.show(exposeFragment);
					}
				}
				titleView.setText("啄木鸟曝光台");
				titleBar.setVisibility(View.VISIBLE);
				bottomTab3.setImageResource(R.drawable.img_home_bottom_31);
				break;
			case 3:
				if (discoveryFragment==null){
					discoveryFragment = new DiscoveryFragment();
					transaction.add(R.id.ll_container,discoveryFragment);
				}else {
					if (discoveryFragment.isHidden()) {
						transaction.show(discoveryFragment);
					}
				}
				titleView.setText("发现");
				titleBar.setVisibility(View.VISIBLE);
				bottomTab4.setImageResource(R.drawable.img_home_bottom_41);
				break;
			case 4:
				if (profileFragment==null){
					profileFragment = new ProfileFragment();
					transaction.add(R.id.ll_container,profileFragment);
				}else {
					if (profileFragment.isHidden()) {
						transaction.show(profileFragment);
					}
				}
				titleView.setText("个人中心");
				// The profile tab sets its title text but keeps the bar hidden.
				titleBar.setVisibility(View.GONE);
				bottomTab5.setImageResource(R.drawable.img_home_bottom_51);
				break;
		}
		transaction.commit();
	}

	/**
	 * Maps aqi into bands of 0–50, 51–100, 101–150, 151–200, 201–300 and above 300. For example,
	 * 120 gets the third label and the aqi_03 icon, and a negative value fails the first test and
	 * falls into the second band.
	 */
	public final void updateWeather(String response){
		int data;
		try {
			JSONObject jsonObject=new JSONObject(response);
			data=jsonObject.getInt("aqi");
			if (data<=50&&data>=0){
				aqiText.setText("空气质量:"+"优");
				// These icons bypass Picasso's memory cache both on read and on store.
				Picasso.with(this)
						.load(R.drawable.aqi_01)
						.memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
						.into(aqiIcon,null);
			}else if (data<=100){
				aqiText.setText("空气质量:"+"良");
				Picasso.with(this)
						.load(R.drawable.aqi_02)
						.memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
						.into(aqiIcon,null);
			}else if (data<=150){
				aqiText.setText("轻度污染");
				Picasso.with(this)
						.load(R.drawable.aqi_03)
						.memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
						.into(aqiIcon,null);
			}else if (data<=200){
				aqiText.setText("中度污染");
				Picasso.with(this)
						.load(R.drawable.aqi_04)
						.memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
						.into(aqiIcon,null);
			}else if (data<=300){
				aqiText.setText("重度污染");
				Picasso.with(this)
						.load(R.drawable.aqi_05)
						.memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
						.into(aqiIcon,null);
			}else {
				aqiText.setText("严重污染");
				Picasso.with(this)
						.load(R.drawable.aqi_06)
						.memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
						.into(aqiIcon,null);
			}
			// A missing "temp", "day" or "night" key jumps to the catch block, and the AQI text
			// and icon set above stay as they are.
			weatherText.setText(jsonObject.getString("temp"));
			int dayIconId=jsonObject.getInt("day");
			int nightIconId=jsonObject.getInt("night");
			int dayRes= AppUtils.getWeatherIcon(dayIconId);
			int nightRes=AppUtils.getWeatherIcon(nightIconId);
			// A result of -1 from getWeatherIcon means there is no icon for that code, so the
			// image is left unchanged.
			if (dayRes!=-1){
				weatherIcon1.setImageResource(dayRes);
			}
			// The night icon is set only when it differs from the day icon; when they are equal,
			// the second image keeps whatever it showed before.
			if (nightRes!=dayRes&&nightRes!=-1) {
				weatherIcon2.setImageResource(nightRes);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
