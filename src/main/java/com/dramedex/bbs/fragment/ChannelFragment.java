/*
 * Shows the on-demand channels of either the audio or the video set, fetched each time the view is
 * created, and lets the user pick one. A tap clears every channel's selected flag, sets it on the
 * tapped channel and redraws the list so that name turns blue. It then passes the channel to the
 * hosting Activity_VOD. The audio flag reaches onCreate through the fragment arguments, so
 * instances must come from newInstance.
 */
package com.dramedex.bbs.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.activity.Activity_VOD;
import com.dramedex.bbs.beans.VOD_Channel;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;


/**
 * 点播栏目列表，点击选中该栏目
 */
public class ChannelFragment extends Fragment {
    /**
     * Shared by the loader, the click handler and the adapter. It is refilled in place so the
     * adapter keeps the same list reference.
     */
    private final List<VOD_Channel> channels = new ArrayList<>();
    private final ChannelAdapter adapter = new ChannelAdapter();
    private boolean isAudio;

    /**
     * Stores the flag in the arguments Bundle, which Android restores when it recreates the
     * fragment, unlike a constructor parameter.
     */
    public static ChannelFragment newInstance(boolean isAudio) {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        args.putBoolean("isAudio", isAudio);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance. Without them getArguments() returns null and
        // this line throws.
        isAudio = getArguments().getBoolean("isAudio", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_channel);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VOD_Channel channel = channels.get(position);
                for (VOD_Channel c : channels) {
                    c.selected = false;
                }
                channel.selected = true;
                adapter.notifyDataSetChanged();
                ((Activity_VOD) getActivity()).setChannel(channel);
            }
        });
        loadChannels();
        return view;
    }

    private void loadChannels() {
        // is_audio is sent as 1 for the audio set and 0 for the video set.
        OkHttpUtils.get()
                .url("http://api.example/gov/getvodchannel?is_audio=" + (isAudio ? 1 : 0))
                .build()
                .execute(new ListCallback<VOD_Channel>(new TypeToken<List<VOD_Channel>>() {
                }) {
                    @Override
                    void onList(List<VOD_Channel> list) {
                        // Swaps in the server's list wholesale, so any earlier selection is lost
                        // on reload.
                        channels.clear();
                        channels.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private class ChannelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Object getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when ListView has no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
            }
            VOD_Channel channel = channels.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.tv_channel_name);
            name.setText(channel.name);
            // The selected channel gets the app's blue. All others get a fixed opaque ARGB colour,
            // which also resets recycled rows that were blue.
            name.setTextColor(channel.selected
                    ? ContextCompat.getColor(parent.getContext(), R.color.blue_dramedex)
                    : 0xff333333);
            return convertView;
        }
    }
}
