/*
 * Reuses HomeFragment unchanged and only adds a factory that puts the news item's content_fromid
 * into the columnid argument, so that column's news is listed.
 */
package com.dramedex.bbs.fragment;

import android.os.Bundle;

import com.dramedex.bbs.beans.NewsBean2;

/**
 * 专题:列出专题所指栏目的新闻,列表与首页相同
 */
public class Fragment_multi2 extends HomeFragment {

    public static Fragment_multi2 newInstanceFromNews(NewsBean2 news) {
        Fragment_multi2 fragment = new Fragment_multi2();
        Bundle args = new Bundle();
        args.putString("columnid", String.valueOf(news.content_fromid));
        fragment.setArguments(args);
        return fragment;
    }
}
