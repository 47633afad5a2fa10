/*
 * Lists the topics submitted by the logged-in user, whose id is read from the user-info
 * preferences. The topics list is shared with the adapter and is cleared and refilled in place on
 * each load. A loading flag, set for the whole request, makes pull-to-refresh show a hint instead
 * of starting a second load.
 */
package com.dramedex.bbs.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.adapter.TopicAdapter;
import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.beans.BBS_TOPIC;
import com.dramedex.bbs.util.AppUtils;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的曝光
 */
public class Activity_exposelist extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	/**
	 * The adapter holds this same list, so it must be changed in place and followed by
	 * notifyDataSetChanged, not replaced with a new list.
	 */
	private List<BBS_TOPIC> topics;
	/**
	 * True from the start of a request until either callback runs; onRefresh checks it.
	 */
	private boolean loading=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exposelist);

		refreshLayout= (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		refreshLayout.setColorSchemeResources(R.color.color_swiperefreshlayout);
		listView= (ListView) findViewById(R.id.listview);
		((TextView)findViewById(R.id.tv_title)).setText("我的曝光");
		topics=new ArrayList<>();
		listView.setAdapter(new TopicAdapter(this,topics));
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		refreshLayout.setOnRefreshListener(this);

		loadExposeList();
	}

	@Override
	protected void onDestroy() {
		Picasso.with(this).cancelTag(5006);
		super.onDestroy();
	}

	@Override
	protected final String getPageName() {
		return "我的曝光";
	}

	private void loadExposeList(){
		loading=true;
		// The spinner is started by hand because the first load does not come from a swipe.
		refreshLayout.setRefreshing(true);
		OkHttpUtils.post()
				.url("http://service.example/gov/mycontribute")
				.addParams("userid",MyApplication.getUserInfoPrefs().getString("USER_ID", ""))
				.tag(this)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response, int id) {
						try {
							JSONArray jsonArray = new JSONArray(response);
							// The old list is cleared only after the response has parsed as a JSON
							// array, so a response that is not an array keeps the previous items.
							topics.clear();
							for (int index = 0; index < jsonArray.length(); index++) {
								topics.add(new BBS_TOPIC(jsonArray.getJSONObject(index)));
							}
							((TopicAdapter)listView.getAdapter()).notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							AppUtils.showDataError();
						}
						// Both callbacks stop the spinner and clear the flag, so a later swipe can
						// load again.
						refreshLayout.setRefreshing(false);
						loading=false;
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						AppUtils.showNetworkError();
						refreshLayout.setRefreshing(false);
						loading=false;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
		}
	}

	@Override
	public void onRefresh() {
		if (loading)
			AppUtils.showLoadingHint();
		else
			loadExposeList();
	}
}
