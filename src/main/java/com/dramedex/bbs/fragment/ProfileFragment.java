/*
 * Shows the signed-in user's nickname, phone and avatar from the user-info SharedPreferences, and
 * sends taps on the profile rows to other screens. A non-empty USER_ID counts as logged in.
 * showUser runs on every onResume, so a login or edit made in another activity appears when the
 * fragment comes back to the front. Settings opens whatever the login state; every other row sends
 * a logged-out user to the login screen first.
 */
package com.dramedex.bbs.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.activity.Activity_collection_list;
import com.dramedex.bbs.activity.Activity_comment_list;
import com.dramedex.bbs.activity.Activity_details;
import com.dramedex.bbs.activity.Activity_exposelist;
import com.dramedex.bbs.activity.Activity_login;
import com.dramedex.bbs.activity.Activity_settings;
import com.dramedex.bbs.application.MyApplication;
import com.squareup.picasso.Picasso;

/**
 * 个人中心:登录用户的昵称和手机号(未登录时为登录入口),及我的收藏、评论、曝光、完善资料和设置
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {

    private static final int REQUEST_SETTINGS = 107;

    /**
     * Assigned in onCreateView and dereferenced by showUser, which relies on the view already
     * existing; the fragment lifecycle runs onCreateView before onResume.
     */
    private ImageView avatarView;
    private TextView nameView, phoneView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        avatarView = (ImageView) view.findViewById(R.id.iv_profile_avatar);
        nameView = (TextView) view.findViewById(R.id.tv_profile_name);
        phoneView = (TextView) view.findViewById(R.id.tv_profile_phone);
        view.findViewById(R.id.ll_profile_user).setOnClickListener(this);
        view.findViewById(R.id.tv_profile_collection).setOnClickListener(this);
        view.findViewById(R.id.tv_profile_comment).setOnClickListener(this);
        view.findViewById(R.id.tv_profile_expose).setOnClickListener(this);
        view.findViewById(R.id.tv_profile_details).setOnClickListener(this);
        view.findViewById(R.id.tv_profile_settings).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 107) {
            showUser();
        }
    }

    /**
     * A missing USER_ID and a stored blank one both mean logged out, because the lookup default is
     * the same value it is compared against.
     */
    private boolean isLoggedIn() {
        return !MyApplication.getUserInfoPrefs().getString("USER_ID", "").equals("");
    }

    /**
     * When logged in, fills in nickname and phone, then lets Picasso load the stored avatar URL,
     * falling back to the default head image on failure; with no avatar URL stored, it falls
     * through to the default image. When logged out, it shows the login prompt, hides the phone
     * line and also ends at the default image.
     */
    private void showUser() {
        SharedPreferences prefs = MyApplication.getUserInfoPrefs();
        if (isLoggedIn()) {
            nameView.setText(prefs.getString("USER_NICKNAME", ""));
            phoneView.setText(prefs.getString("USER_PHONE", ""));
            phoneView.setVisibility(View.VISIBLE);
            String avatar = prefs.getString("USER_AVATAR", "");
            if (!avatar.equals("")) {
                Picasso.with(getActivity())
                        .load(avatar)
                        .error(R.drawable.bbs_user_head)
                        .into(avatarView);
                // Returning here keeps the setImageResource below from overwriting the image
                // Picasso is loading.
                return;
            }
        } else {
            nameView.setText("点击登录");
            phoneView.setVisibility(View.GONE);
        }
        // Reached when logged out or when no avatar URL is stored, so an avatar shown before
        // logout is replaced.
        avatarView.setImageResource(R.drawable.bbs_user_head);
    }

    @Override
    public void onClick(View v) {
        // Checked before the login test, so settings opens even when logged out.
        if (v.getId() == R.id.tv_profile_settings) {
            startActivityForResult(new Intent(getActivity(), Activity_settings.class), REQUEST_SETTINGS);
            return;
        }
        // Also covers the user row: a tap on it while logged out opens login, while logged in it
        // matches no case below and does nothing.
        if (!isLoggedIn()) {
            startActivity(new Intent(getActivity(), Activity_login.class));
            return;
        }
        switch (v.getId()) {
            case R.id.tv_profile_collection:
                startActivity(new Intent(getActivity(), Activity_collection_list.class));
                break;
            case R.id.tv_profile_comment:
                startActivity(new Intent(getActivity(), Activity_comment_list.class));
                break;
            case R.id.tv_profile_expose:
                startActivity(new Intent(getActivity(), Activity_exposelist.class));
                break;
            case R.id.tv_profile_details:
                Intent intent = new Intent(getActivity(), Activity_details.class);
                // The details screen receives the current user's id under the "userid" extra.
                intent.putExtra("userid", MyApplication.getUserInfoPrefs().getString("USER_ID", ""));
                startActivity(intent);
                break;
        }
    }
}
