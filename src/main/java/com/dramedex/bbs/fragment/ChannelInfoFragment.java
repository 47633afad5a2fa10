/*
 * Shows the programme schedule of one live channel. Creating the view only attaches the adapter;
 * nothing loads until the owner calls loadChannel with a channel id. Each call replaces the shown
 * programmes with the server's answer, one row per programme showing its time span and theme.
 */
package com.dramedex.bbs.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.beans.VideoProgram;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;


/**
 * 直播频道的节目单
 */
public class ChannelInfoFragment extends Fragment {
    /**
     * Created with the fragment, not the view, so loadChannel can fill it even before onCreateView
     * has run.
     */
    private final List<VideoProgram> programs = new ArrayList<>();
    private final ProgramAdapter adapter = new ProgramAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_info, container, false);
        ((ListView) view.findViewById(R.id.lv_program)).setAdapter(adapter);
        return view;
    }

    /**
     * Fires an untagged request that is never cancelled. If calls overlap, whichever response
     * arrives last decides what the list shows.
     */
    public void loadChannel(int id) {
        OkHttpUtils.get()
                .url("http://api.example/gov/getliveprogram?channel_id=" + id)
                .build()
                .execute(new ListCallback<VideoProgram>(new TypeToken<List<VideoProgram>>() {
                }) {
                    @Override
                    void onList(List<VideoProgram> list) {
                        programs.clear();
                        programs.addAll(list);
                        adapter.notifyDataSetChanged();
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
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_program, parent, false);
            }
            VideoProgram program = programs.get(position);
            ((TextView) convertView.findViewById(R.id.tv_program_time)).setText(program.start + " - " + program.end);
            ((TextView) convertView.findViewById(R.id.tv_program_title)).setText(program.theme);
            return convertView;
        }
    }
}
