/*
 * Lists the signed-in user's saved items, fetched from the mycollect endpoint with the USER_ID
 * stored in the user-info preferences. The items fill a list shared by reference with the
 * CollectionAdapter, and every successful fetch replaces its contents. Fetches run on each resume
 * and on pull-to-refresh. They are tagged with the activity so they can be cancelled, and the
 * swipe layout's spinner marks one as running. Image loads tagged with the activity are paused
 * while the list flings.
 */
package com.dramedex.bbs.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.adapter.CollectionAdapter;
import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.beans.Collection;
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
 * 我的收藏
 */
public class Activity_collection_list extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private List<Collection> collections;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favlist);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.color_swiperefreshlayout);
        listView = (ListView) findViewById(R.id.listview);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("我的收藏");
        collections = new ArrayList<>();
        // The adapter keeps this same list, so later changes need only notifyDataSetChanged.
        listView.setAdapter(new CollectionAdapter(this, collections, refreshLayout));

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);

        listView.setOnScrollListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Any earlier fetch is cancelled first, so only the newest response fills the
                // list.
                OkHttpUtils.getInstance().cancelTag(Activity_collection_list.this);
                loadCollections();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the fetch when one is already showing the spinner, which avoids two requests
        // filling the same list.
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            loadCollections();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Picasso.with(this).cancelTag(5007);
        OkHttpUtils.getInstance().cancelTag(44);
        // Requests tagged with this activity are dropped so that their callbacks do not touch
        // views after destroy.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    protected final String getPageName() {
        return "我的收藏";
    }

    private void loadCollections() {
        refreshLayout.setRefreshing(true);
        OkHttpUtils.post().url("http://api.example/gov/user/mycollect").tag(this)
                .addParams("userid", MyApplication.getUserInfoPrefs().getString("USER_ID", "")).build().execute(new StringCallback() {
            @Override
            public final void onError(Call call, Exception e, int id) {
                AppUtils.showNetworkError();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public final void onResponse(String response, int id) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // The list is cleared only once the body parses as an array, so a non-array
                    // reply keeps the previous items on screen.
                    collections.clear();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        collections.add(new Collection(jsonArray.getJSONObject(j)));
                    }
                    ((CollectionAdapter) listView.getAdapter()).notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.showDataError();
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Images keep loading during touch scrolling and when idle; only a fling pauses them.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            Picasso.with(this).resumeTag(this);
        } else if (scrollState == SCROLL_STATE_IDLE) {
            Picasso.with(this).resumeTag(this);
        } else {
            Picasso.with(this).pauseTag(this);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
