/*
 * Shows the signed-in user's comments from the mycomment endpoint, using the USER_ID kept in the
 * user-info preferences. It follows the same fetch-and-replace pattern as the collection list: the
 * comments list is shared with CommentAdapter and is cleared and refilled on each successful
 * parse, while the swipe spinner tracks the request. Unlike that screen, requests carry no tag, so
 * a refresh or resume does not cancel one still in flight.
 */
package com.dramedex.bbs.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.adapter.CommentAdapter;
import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.beans.Comment;
import com.dramedex.bbs.util.AppUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class Activity_comment_list extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private List<Comment> comments;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favlist);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.color_swiperefreshlayout);
        listView = (ListView) findViewById(R.id.listview);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("我的评论");
        comments = new ArrayList<>();
        // The adapter holds this list, so filling it and calling notifyDataSetChanged updates the
        // view.
        listView.setAdapter(new CommentAdapter(this, comments));

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                loadComments();
            }
        });
    }

    @Override
    protected final String getPageName() {
        return "我的评论";
    }

    private void loadComments() {
        // The spinner is turned on here too, so a load started from onResume also shows progress;
        // both callbacks turn it off.
        refreshLayout.setRefreshing(true);
        OkHttpUtils.post().url("http://api.example/gov/user/mycomment")
                .addParams("userid", MyApplication.getUserInfoPrefs().getString("USER_ID", ""))
                .build().execute(new StringCallback() {
            @Override
            public final void onError(Call call, Exception e, int id) {
                AppUtils.showNetworkError();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public final void onResponse(String response, int id) {

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Clearing waits until the reply parses as an array, so a bad reply leaves the
                    // old comments visible.
                    comments.clear();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        comments.add(new Comment(jsonArray.getJSONObject(j)));
                    }
                    ((CommentAdapter) listView.getAdapter()).notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.showDataError();
                }
                refreshLayout.setRefreshing(false);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground, including the first showing
        // after onCreate, even if a pull-to-refresh load is still running.
        loadComments();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
