/*
 * Shows report columns as a row of tappable labels and the reports of the selected column in a
 * pull-to-refresh list, plus a button to write a new report. Loading runs in two stages: the
 * column list is fetched first, and if it is not empty the first column is selected, which fetches
 * its reports. One loading flag, set before each request and cleared when it ends, keeps pulls and
 * column taps from starting a second request. The writing screen receives the columns and the
 * selected index and may return a column to show.
 */
package com.dramedex.bbs.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.activity.Activity_BBS_write;
import com.dramedex.bbs.activity.Activity_login;
import com.dramedex.bbs.adapter.TopicAdapter;
import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.beans.BBS_TOPIC;
import com.dramedex.bbs.beans.ExposeColumnBean;
import com.dramedex.bbs.util.AppUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 曝光台:曝光栏目,所选栏目的曝光列表,及发布入口
 */
public class ExposeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Request code for the writing screen, checked in onActivityResult.
     */
    private static final int REQUEST_WRITE = 100;

    private SwipeRefreshLayout refreshLayout;
    private LinearLayout columnLayout;
    private TopicAdapter adapter;
    /**
     * An ArrayList because putParcelableArrayListExtra needs one to pass the columns to the
     * writing screen.
     */
    private ArrayList<ExposeColumnBean> columns;
    private List<BBS_TOPIC> topics;
    /**
     * Index into columns of the shown column. loadTopics reads columns.get(selectedColumn), so it
     * is only valid while columns is non-empty.
     */
    private int selectedColumn;
    /**
     * Shared by both loading stages and the column labels. It is true while any request of this
     * fragment is pending.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expose, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout_expose);
        refreshLayout.setColorSchemeResources(R.color.color_swiperefreshlayout);
        refreshLayout.setOnRefreshListener(this);
        columnLayout = (LinearLayout) view.findViewById(R.id.ll_expose_columns);
        view.findViewById(R.id.tv_expose_write).setOnClickListener(this);
        columns = new ArrayList<>();
        topics = new ArrayList<>();
        adapter = new TopicAdapter(getActivity(), topics);
        ((ListView) view.findViewById(R.id.lv_expose)).setAdapter(adapter);
        loadColumns();
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests tagged with this fragment so their callbacks do not run against
        // a destroyed view.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes from 103 upward name a column. For example, 105 selects column 2 when at
        // least three columns exist; any other code is ignored.
        if (requestCode == REQUEST_WRITE && resultCode >= 103 && resultCode - 103 < columns.size()) {
            selectColumn(resultCode - 103);
        }
    }

    @Override
    public void onClick(View v) {
        // An empty stored USER_ID means nobody is logged in, so the login screen opens instead of
        // the writer.
        if (MyApplication.getUserInfoPrefs().getString("USER_ID", "").equals("")) {
            startActivity(new Intent(getActivity(), Activity_login.class));
        } else if (columns.size() == 0) {
            onRefresh();
        } else {
            Intent intent = new Intent(getActivity(), Activity_BBS_write.class);
            intent.putParcelableArrayListExtra("ecbeans", columns);
            // Passes the shown column's index so the writer can start on the same column.
            intent.putExtra("fragment_num", selectedColumn);
            startActivityForResult(intent, REQUEST_WRITE);
        }
    }

    @Override
    public void onRefresh() {
        // A pull re-fetches columns while none are known and otherwise reloads only the reports of
        // the selected column.
        if (loading)
            AppUtils.showLoadingHint();
        else if (columns.size() == 0)
            loadColumns();
        else
            loadTopics();
    }

    private void loadColumns() {
        loading = true;
        refreshLayout.setRefreshing(true);
        OkHttpUtils.post()
                .url("http://app.example/gov/getcontributecolumn")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Cleared only after the body parses as an array. If an element is not
                            // an object, the columns read before it stay in the list.
                            columns.clear();
                            for (int index = 0; index < jsonArray.length(); index++) {
                                columns.add(new ExposeColumnBean(jsonArray.getJSONObject(index)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppUtils.showDataError();
                        }
                        // Runs even after a parse error, rebuilding the labels from whatever
                        // columns now holds, possibly nothing.
                        showColumns();
                        // Cleared before selectColumn, which sets it again for the report request
                        // and keeps the spinner on. With no columns, the spinner is stopped here.
                        loading = false;
                        if (columns.size() > 0) {
                            selectColumn(0);
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppUtils.showNetworkError();
                        refreshLayout.setRefreshing(false);
                        loading = false;
                    }
                });
    }

    private void showColumns() {
        columnLayout.removeAllViews();
        // 10 dp turned into pixels for this screen's density.
        int padding = AppUtils.dp2px(getActivity(), 10);
        for (int i = 0; i < columns.size(); i++) {
            // The anonymous listener needs a final copy of the loop index.
            final int index = i;
            TextView textView = new TextView(getActivity());
            textView.setText(columns.get(i).name);
            textView.setPadding(padding, padding, padding, padding);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loading)
                        AppUtils.showLoadingHint();
                    else
                        selectColumn(index);
                }
            });
            columnLayout.addView(textView);
        }
    }

    private void selectColumn(int index) {
        selectedColumn = index;
        // Assumes the labels match columns one to one in the same order, which showColumns
        // guarantees by building them from that list.
        for (int i = 0; i < columnLayout.getChildCount(); i++) {
            ((TextView) columnLayout.getChildAt(i)).setTextColor(i == index
                    ? ContextCompat.getColor(getActivity(), R.color.blue_dramedex) : Color.DKGRAY);
        }
        loadTopics();
    }

    private void loadTopics() {
        loading = true;
        refreshLayout.setRefreshing(true);
        OkHttpUtils.post()
                .url("http://app.example/gov/getcontribute")
                .addParams("columnid", String.valueOf(columns.get(selectedColumn).id))
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // The reports are replaced only when the body parses as an array; a
                            // bad element stops the loop part way.
                            topics.clear();
                            for (int index = 0; index < jsonArray.length(); index++) {
                                topics.add(new BBS_TOPIC(jsonArray.getJSONObject(index)));
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppUtils.showDataError();
                        }
                        // Runs after success and after a parse error alike, so the spinner never
                        // stays on after a reply.
                        refreshLayout.setRefreshing(false);
                        loading = false;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppUtils.showNetworkError();
                        refreshLayout.setRefreshing(false);
                        loading = false;
                    }
                });
    }
}
