/*
 * Lists the user's saved articles, each row showing a picture and title. Tapping a row opens the
 * article in Activity_webview, and the delete link posts the row's collectid to the server. On a
 * successful delete the adapter shrinks the very list it was given, so the owner sees the removal
 * too. The SwipeRefreshLayout's refreshing state doubles as a busy flag shared with the owner's
 * reload: a delete is refused while it is set, it is set while the request runs, and either
 * callback clears it.
 */
package com.dramedex.bbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dramedex.bbs.R;
import com.dramedex.bbs.activity.Activity_webview;
import com.dramedex.bbs.beans.Collection;
import com.dramedex.bbs.util.AppUtils;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏列表，点击打开文章，可删除收藏
 */
public class CollectionAdapter extends BaseAdapter {
    private final Context context;
    private final List<Collection> collections;
    /**
     * Shown around each delete request and checked before one starts.
     */
    private final SwipeRefreshLayout refreshLayout;

    public CollectionAdapter(Context context, List<Collection> collections, SwipeRefreshLayout refreshLayout) {
        this.context = context;
        this.collections = collections;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public Object getItem(int position) {
        return collections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position stands in as the id, so ids shift when a row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collection, parent, false);
        }
        final Collection collection = collections.get(position);
        Picasso.with(context)
                .load(collection.jpg)
                .placeholder(R.drawable.img_placeholder_big)//预设图
                .error(R.drawable.img_error)//错误图
                .fit()
                .centerCrop()
                .tag(context)
                .into((ImageView) convertView.findViewById(R.id.iv_collection_jpg));
        ((TextView) convertView.findViewById(R.id.tv_collection_title)).setText(collection.title);
        // Listeners are set again on every bind because a recycled row may have shown another
        // collection; each closure holds the item of this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_webview.class);
                intent.putExtra("isArticle", true);
                intent.putExtra("webview_url", collection.url);
                intent.putExtra("webview_title", collection.title);
                intent.putExtra("indexpic_url", collection.jpg);
                // NewsAdapter.openNews fills these two picture keys from childs_data; they are
                // empty here because a collection carries a single picture.
                intent.putExtra("indexpic_url1", "");
                intent.putExtra("indexpic_url2", "");
                context.startActivity(intent);
            }
        });
        convertView.findViewById(R.id.tv_collection_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one delete runs at a time: while the layout is refreshing, whether from a
                // delete or a pull, a tap only shows the busy hint.
                if (refreshLayout.isRefreshing()) {
                    AppUtils.showBusyHint();
                    return;
                }
                refreshLayout.setRefreshing(true);
                OkHttpUtils.post()
                        .url("http://app.example/gov/user/delcollect")
                        .tag(44)
                        .addParams("collectid", collection.collectid)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppUtils.showNetworkError();
                        // Clearing the flag here lets the user retry after a network failure.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        refreshLayout.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only "success" removes the row. "fail" shows the server's reason and
                            // keeps the row. Any other state, a missing key or an unparsable body
                            // ends in the data error hint. If "reason" is missing on success,
                            // getString throws before the removal, so the row stays.
                            if (jsonObject.getString("state").equals("success")) {
                                Toast.makeText(context, jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
                                // Collection does not override equals, so this removes this exact
                                // instance, never another entry with the same fields.
                                collections.remove(collection);
                                notifyDataSetChanged();
                            } else if (jsonObject.getString("state").equals("fail")) {
                                Toast.makeText(context, jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
                            } else {
                                AppUtils.showDataError();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppUtils.showDataError();
                        }
                    }
                });
            }
        });
        return convertView;
    }
}
