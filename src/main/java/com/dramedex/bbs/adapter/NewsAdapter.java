/*
 * Binds news rows, each a title plus an optional picture, and routes a tap through openNews, which
 * is static so other code can call it too. openNews picks the target screen from the item's fields
 * in a fixed order of priority. It then fills the intent extras that screen reads.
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
import com.dramedex.bbs.activity.Activity_ImagesBrowser;
import com.dramedex.bbs.activity.Activity_simplelist;
import com.dramedex.bbs.activity.Activity_webview;
import com.dramedex.bbs.beans.NewsBean2;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 新闻列表,点击按类型打开:外链、图集、专题或文章
 */
public class NewsAdapter extends BaseAdapter {

    private Context context;
    private List<NewsBean2> newsList;

    public NewsAdapter(Context context, List<NewsBean2> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
        }
        final NewsBean2 news = newsList.get(position);
        ImageView picView = (ImageView) convertView.findViewById(R.id.iv_news_pic);
        ((TextView) convertView.findViewById(R.id.tv_news_title)).setText(news.title);
        // Visibility is set in both branches because a recycled row may still be hidden or shown
        // from a previous item.
        if (news.indexpic != null) {
            picView.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(news.indexpic.toString())
                    .placeholder(R.drawable.img_placeholder_big)
                    .error(R.drawable.img_error)
                    .into(picView);
        } else {
            picView.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNews(context, news);
            }
        });
        return convertView;
    }

    /**
     * Checks run in order: a non-empty outlink wins over everything, then bundle_id "tuji" opens
     * the picture browser, "special" opens a simple list, and anything else opens the article
     * view. An item with both an outlink and bundle_id "tuji" therefore opens as a web page.
     */
    public static void openNews(Context context, NewsBean2 news) {
        Intent intent;
        if (news.outlink != null && !news.outlink.equals("")) {
            intent = new Intent(context, Activity_webview.class);
            intent.putExtra("webview_url", news.outlink);
            intent.putExtra("webview_title", news.title);
            intent.putExtra("column_name", news.column_name);
        } else if ("tuji".equals(news.bundle_id)) {
            intent = new Intent(context, Activity_ImagesBrowser.class);
            // Passes childs_data as a parcelable list, so its elements travel as Parcelable
            // objects.
            intent.putParcelableArrayListExtra("Pic_IMG_list", news.childs_data);
        } else if ("special".equals(news.bundle_id)) {
            intent = new Intent(context, Activity_simplelist.class);
            intent.putExtra("newsbean", news);
        } else {
            intent = new Intent(context, Activity_webview.class);
            intent.putExtra("isArticle", true);
            intent.putExtra("webview_url", news.content_url);
            intent.putExtra("webview_title", news.title);
            intent.putExtra("column_name", news.column_name);
            // Missing pictures become "" rather than null. With childs_data holding one picture,
            // indexpic_url1 is that picture and indexpic_url2 is "".
            intent.putExtra("indexpic_url", news.indexpic != null ? news.indexpic.toString() : "");
            intent.putExtra("indexpic_url1", news.childs_data != null && news.childs_data.size() > 0 ? news.childs_data.get(0).toString() : "");
            intent.putExtra("indexpic_url2", news.childs_data != null && news.childs_data.size() > 1 ? news.childs_data.get(1).toString() : "");
        }
        context.startActivity(intent);
    }
}
