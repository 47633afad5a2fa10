/*
 * Entry screen with four text buttons that open the live or on-demand screen in video or audio
 * mode. One click listener serves all four. It picks the target activity and the isAudio extra
 * from the clicked view's id and starts that activity.
 */
package com.dramedex.bbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramedex.bbs.R;
import com.dramedex.bbs.activity.Activity_Live;
import com.dramedex.bbs.activity.Activity_VOD;

/**
 * 发现:电视直播、广播直播、电视点播、广播点播
 */
public class DiscoveryFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);
        // All four views share this fragment as their listener, so onClick must tell them apart by
        // id.
        view.findViewById(R.id.tv_discovery_tv_live).setOnClickListener(this);
        view.findViewById(R.id.tv_discovery_radio_live).setOnClickListener(this);
        view.findViewById(R.id.tv_discovery_tv_vod).setOnClickListener(this);
        view.findViewById(R.id.tv_discovery_radio_vod).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case differs only in the target class and the isAudio value. A click from any other
        // view id starts nothing.
        switch (v.getId()) {
            case R.id.tv_discovery_tv_live:
                intent = new Intent(getActivity(), Activity_Live.class);
                // false is the video variant and true the audio variant, the same flag the channel
                // list fragments take in newInstance.
                intent.putExtra("isAudio", false);
                startActivity(intent);
                break;
            case R.id.tv_discovery_radio_live:
                intent = new Intent(getActivity(), Activity_Live.class);
                intent.putExtra("isAudio", true);
                startActivity(intent);
                break;
            case R.id.tv_discovery_tv_vod:
                intent = new Intent(getActivity(), Activity_VOD.class);
                intent.putExtra("isAudio", false);
                startActivity(intent);
                break;
            case R.id.tv_discovery_radio_vod:
                intent = new Intent(getActivity(), Activity_VOD.class);
                intent.putExtra("isAudio", true);
                startActivity(intent);
                break;
        }
    }
}
