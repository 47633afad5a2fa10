/*
 * Shows air-quality monitoring sites in a pull-to-refresh list and links to a map of the sites.
 * The list loads when the view is created and again on each pull. A loading flag, set when a
 * request starts and cleared in done(), stops a second request while one is running. Pending
 * requests are tagged with the fragment and cancelled in onDestroy.
 */
package com.dramedex.bbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.activity.Activity_EnvirMap;
import com.dramedex.bbs.adapter.EnvirSiteAdapter;
import com.dramedex.bbs.beans.EnvirSiteBean;
import com.dramedex.bbs.util.AppUtils;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;


/**
 * 环境:监测站点的空气质量列表,及站点地图入口
 */
public class EnvironmentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private EnvirSiteAdapter adapter;
    private List<EnvirSiteBean> sites;
    /**
     * True from the start of loadSites until its callback's done() runs; onRefresh reads it to
     * refuse overlapping loads.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_environment, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout_envir);
        refreshLayout.setColorSchemeResources(R.color.color_swiperefreshlayout);
        refreshLayout.setOnRefreshListener(this);
        sites = new ArrayList<>();
        // The adapter keeps a reference to sites, so the list must be refilled in place rather
        // than replaced.
        adapter = new EnvirSiteAdapter(getActivity(), sites);
        ((ListView) view.findViewById(R.id.lv_envir_sites)).setAdapter(adapter);
        view.findViewById(R.id.tv_envir_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Activity_EnvirMap.class));
            }
        });
        loadSites();
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels every request tagged with this fragment so no callback touches the views after
        // the fragment is gone.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // During a load, a pull only shows a hint; the spinner is already on from loadSites.
        if (loading)
            AppUtils.showLoadingHint();
        else
            loadSites();
    }

    private void loadSites() {
        // Set before the request goes out, so a pull arriving in between cannot start a second
        // one.
        loading = true;
        refreshLayout.setRefreshing(true);
        OkHttpUtils.get()
                .url("http://bbs.example/envir/data/envir3.php")
                .tag(this)
                .build()
                .execute(new ListCallback<EnvirSiteBean>(new TypeToken<List<EnvirSiteBean>>() {
                }) {
                    @Override
                    void onList(List<EnvirSiteBean> list) {
                        sites.clear();
                        sites.addAll(list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    void done() {
                        refreshLayout.setRefreshing(false);
                        loading = false;
                    }
                });
    }
}
