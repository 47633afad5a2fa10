/*
 * Lists the user's own comments with the article title, comment text and time, and opens
 * Activity_webview on a tap. The adapter only reads the given list; changes to it show after the
 * owner calls notifyDataSetChanged.
 */
package com.dramedex.bbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.activity.Activity_webview;
import com.dramedex.bbs.beans.Comment;

import java.util.List;

/**
 * 我的评论列表，点击打开该文章的评论
 */
public class CommentAdapter extends BaseAdapter {
    private final Context context;
    private final List<Comment> comments;

    public CommentAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        }
        final Comment comment = comments.get(position);
        ((TextView) convertView.findViewById(R.id.tv_comment_title)).setText(comment.title);
        ((TextView) convertView.findViewById(R.id.tv_comment_content)).setText(comment.content);
        ((TextView) convertView.findViewById(R.id.tv_comment_time)).setText(comment.time);
        // Set again on every bind since rows are recycled; the closure captures this position's
        // comment.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_webview.class);
                // Only the isComment flag, url and title are sent; unlike the article rows, no
                // isArticle flag or picture keys go with it.
                intent.putExtra("isComment", true);
                intent.putExtra("webview_url", comment.url);
                intent.putExtra("webview_title", comment.title);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
