/*
 * Lists the replies under a report, each row showing a round avatar, user name, text and time. The
 * avatar size is worked out once in pixels. That size is used both to request an image of that
 * size from the server and to crop it into a circle. A ViewHolder keeps each row's views so that
 * binding does no lookups on reuse.
 */
package com.dramedex.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.beans.BBS_REPLY;
import com.dramedex.bbs.util.AppUtils;
import com.dramedex.bbs.util.CircleCropTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 曝光详情的回复列表
 */
public class ReplyAdapter extends BaseAdapter {
    private final Context context;
    private final List<BBS_REPLY> replies;
    /**
     * 39 dp converted to pixels for this context's screen density, computed once in the
     * constructor.
     */
    private final int headSize;

    public ReplyAdapter(Context context, List<BBS_REPLY> replies) {
        this.context = context;
        this.replies = replies;
        this.headSize = AppUtils.dp2px(context, 39);
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row stores its views in a holder on its tag and a reused row reads them back,
        // which relies on every row coming from this getView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reply, parent, false);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.iv_reply_headjpg);
            holder.username = (TextView) convertView.findViewById(R.id.tv_reply_username);
            holder.content = (TextView) convertView.findViewById(R.id.tv_reply_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_reply_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BBS_REPLY reply = replies.get(position);
        // No placeholder is set, only an error image, so a failed or missing avatar falls back to
        // bbs_user_head.
        Picasso.with(context)
                .load(AppUtils.buildImageUrl(reply.headjpg, headSize, headSize))
                .error(R.drawable.bbs_user_head)
                .transform(new CircleCropTransform(headSize))
                .into(holder.head);
        holder.username.setText(reply.username);
        holder.content.setText(reply.content);
        holder.time.setText(reply.updated_at);
        return convertView;
    }

    /**
     * Holds the four views of one row, found once when the row is inflated.
     */
    private static class ViewHolder {
        ImageView head;
        TextView username;
        TextView content;
        TextView time;
    }
}
