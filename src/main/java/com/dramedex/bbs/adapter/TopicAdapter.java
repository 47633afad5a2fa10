/*
 * Lists reports with the author's avatar, name, time and text, and opens Activity_BBS_reply for
 * the tapped report. The whole BBS_TOPIC goes into the intent as a Parcelable. The detail screen
 * therefore receives a copy rebuilt by CREATOR, not the listed object.
 */
package com.dramedex.bbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.activity.Activity_BBS_reply;
import com.dramedex.bbs.beans.BBS_TOPIC;
import com.dramedex.bbs.util.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 曝光列表,点击打开曝光详情
 */
public class TopicAdapter extends BaseAdapter {

    private Context context;
    private List<BBS_TOPIC> topics;

    public TopicAdapter(Context context, List<BBS_TOPIC> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic, parent, false);
        }
        final BBS_TOPIC topic = topics.get(position);
        // Converted on every bind; the same pixel size is requested for both width and height.
        int headWidth = AppUtils.dp2px(context, 39);
        // Every avatar request carries the same tag, so they can be paused or cancelled together;
        // the placeholder and the error image are both bbs_user_head.
        Picasso.with(context)
                .load(AppUtils.buildImageUrl(topic.headjpg, headWidth, headWidth))
                .placeholder(R.drawable.bbs_user_head)
                .error(R.drawable.bbs_user_head)
                .tag(5006)
                .into((ImageView) convertView.findViewById(R.id.iv_topic_headjpg));
        ((TextView) convertView.findViewById(R.id.tv_topic_username)).setText(topic.username);
        ((TextView) convertView.findViewById(R.id.tv_topic_time)).setText(topic.updated_at);
        ((TextView) convertView.findViewById(R.id.tv_topic_content)).setText(topic.content);
        // Set again on every bind since rows are recycled; the closure keeps this position's
        // topic.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_BBS_reply.class);
                intent.putExtra("topic", topic);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
