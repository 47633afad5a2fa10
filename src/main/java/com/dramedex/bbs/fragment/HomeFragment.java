/*
 * Shows a news list with pull-to-refresh in one of two modes, chosen by whether arguments exist.
 * With a columnid argument it loads that column's news directly. Without arguments it first
 * fetches the home column, which supplies the column id and a row of buttons, then loads that
 * column's news. Once columnId is set, later refreshes skip the column request. A loading flag
 * blocks a second request while one is running.
 */
package com.dramedex.bbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.activity.Activity_multiplex;
import com.dramedex.bbs.adapter.NewsAdapter;
import com.dramedex.bbs.beans.ButtonBEAN;
import com.dramedex.bbs.beans.NewsBean2;
import com.dramedex.bbs.beans.NewsColumnBean;
import com.dramedex.bbs.util.AppUtils;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页:无参数时显示首页栏目(侧边按钮和新闻列表),带参数时显示该栏目的新闻列表
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private LinearLayout buttonLayout;
    private NewsAdapter adapter;
    private List<NewsBean2> newsList;
    /**
     * Null until the column is known. onRefresh uses null to choose the column request over the
     * news request.
     */
    private String columnId;
    private boolean loading;

    /**
     * Stores the id as a string because loadNews appends it straight into the request URL.
     */
    public static HomeFragment newInstance(ButtonBEAN buttonBean) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("columnid", String.valueOf(buttonBean.columnid));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout_home);
        refreshLayout.setColorSchemeResources(R.color.color_swiperefreshlayout);
        refreshLayout.setOnRefreshListener(this);
        buttonLayout = (LinearLayout) view.findViewById(R.id.ll_home_buttons);
        newsList = new ArrayList<>();
        adapter = new NewsAdapter(getActivity(), newsList);
        ((ListView) view.findViewById(R.id.lv_home_news)).setAdapter(adapter);
        // The arguments decide the mode: a given column loads news at once, while no arguments
        // means the home column must be fetched first.
        if (getArguments() != null) {
            columnId = getArguments().getString("columnid");
            loadNews();
        } else {
            loadColumn();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels all requests tagged with this fragment, in either stage, so no callback reaches
        // the destroyed views.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // A pull is refused during a load. After a failed column request columnId is still null,
        // so the pull retries that request.
        if (loading)
            AppUtils.showLoadingHint();
        else if (columnId == null)
            loadColumn();
        else
            loadNews();
    }

    private void loadColumn() {
        loading = true;
        refreshLayout.setRefreshing(true);
        OkHttpUtils.get()
                .url("http://forum.example/gov/getcolumn")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            NewsColumnBean column = new NewsColumnBean(new JSONObject(response));
                            // Set before loadNews, which builds its URL from this field.
                            columnId = String.valueOf(column.columnid);
                            showButtons(column.columnBEANList);
                            // loading and the spinner stay on through the news request; its done()
                            // clears them.
                            loadNews();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppUtils.showDataError();
                            // The column could not be built, so columnId is unchanged and the next
                            // pull repeats the column request.
                            refreshLayout.setRefreshing(false);
                            loading = false;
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

    private void showButtons(List<ButtonBEAN> buttons) {
        buttonLayout.removeAllViews();
        int padding = AppUtils.dp2px(getActivity(), 10);
        for (final ButtonBEAN button : buttons) {
            TextView textView = new TextView(getActivity());
            textView.setText(button.name);
            textView.setPadding(padding, padding, padding, padding);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), Activity_multiplex.class);
                    // Hands the tapped button's bean to Activity_multiplex; each listener captures
                    // its own button from the loop.
                    intent.putExtra("buttonbean", button);
                    startActivity(intent);
                }
            });
            buttonLayout.addView(textView);
        }
        // Hides the row when the column has no buttons, so no empty strip remains.
        buttonLayout.setVisibility(buttons.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void loadNews() {
        loading = true;
        refreshLayout.setRefreshing(true);
        OkHttpUtils.get()
                .url("http://forum.example/gov/getnews?columnid=" + columnId)
                .tag(this)
                .build()
                .execute(new ListCallback<NewsBean2>(new TypeToken<List<NewsBean2>>() {
                }) {
                    @Override
                    void onList(List<NewsBean2> list) {
                        // Refills the adapter's list in place so the adapter keeps the same
                        // reference.
                        newsList.clear();
                        newsList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    void done() {
                        // Ends the current stage so pulls can start a new load.
                        refreshLayout.setRefreshing(false);
                        loading = false;
                    }
                });
    }
}
