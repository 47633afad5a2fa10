/*
 * Lists the programs of the hosting Activity_VOD's current column and pages through them as the
 * user scrolls. loadPrograms fetches one page by column id and page number; page 0 replaces the
 * list, later pages append, and an empty page ends paging. The scroll listener asks for nextPage
 * once the last row is visible, and the loading flag holds back repeats while a request is
 * running. The fragment must sit in an Activity_VOD, because both the URL and item clicks cast
 * getActivity to it.
 */
package com.dramedex.bbs.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.activity.Activity_VOD;
import com.dramedex.bbs.beans.VOD_program;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;


/**
 * 点播栏目的节目列表，点击播放该节目
 */
public class ProgramFragment extends Fragment {
    private final List<VOD_program> programs = new ArrayList<>();
    private final ProgramAdapter adapter = new ProgramAdapter();
    // 滚到最后一行时要加载的页，某页为空后为-1
    private int nextPage = -1;
    /**
     * True from the start of loadPrograms until ListCallback.done, which runs after success, a
     * parse error and a network error alike; a failed page leaves nextPage unchanged, so scrolling
     * to the bottom again retries it.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_program, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_program);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((Activity_VOD) getActivity()).setPlayingProgram(programs.get(position));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires many times while the bottom row is visible; nextPage > 0 rules
                // out both the initial -1 and the end-of-list -1, and !loading stops duplicate
                // requests. Example: page 0 returns 20 items, so nextPage becomes 1, and reaching
                // row 20 requests page 1.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount && nextPage > 0 && !loading) {
                    loadPrograms(nextPage);
                }
            }
        });
        return view;
    }

    /**
     * 第0页替换列表，其后的页接在列表后面
     */
    public void loadPrograms(final int page) {
        loading = true;
        OkHttpUtils.get()
                .url("http://api.example/gov/getvodprogram?column_id="
                        + ((Activity_VOD) getActivity()).getChannelId() + "&page=" + page)
                .build()
                .execute(new ListCallback<VOD_program>(new TypeToken<List<VOD_program>>() {
                }) {
                    @Override
                    void onList(List<VOD_program> list) {
                        if (page == 0) {
                            programs.clear();
                        }
                        programs.addAll(list);
                        // Example: page 2 with items sets nextPage to 3; an empty page 3 sets it
                        // to -1, and later scrolls load nothing until page 0 is requested again.
                        nextPage = list.isEmpty() ? -1 : page + 1;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    void done() {
                        loading = false;
                    }
                });
    }

    private class ProgramAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return programs.size();
        }

        @Override
        public Object getItem(int position) {
            return programs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ListView hands back recycled rows, so a row is inflated only when none is given,
            // but the title is set on every call so a reused row never keeps an old title.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_program, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_program_title)).setText(programs.get(position).title);
            return convertView;
        }
    }
}
