/*
 * Lists air monitoring sites. Each site's AQI becomes a level through AqiUtils.getLevel, and that
 * level picks both an icon and a label. The two arrays are parallel: index level - 1 gives the
 * icon and the name for the same level.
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
import com.dramedex.bbs.beans.EnvirSiteBean;
import com.dramedex.bbs.util.AqiUtils;

import java.util.List;

/**
 * 环境监测站点列表,每行显示站点名、AQI 和空气质量等级
 */
public class EnvirSiteAdapter extends BaseAdapter {

    /**
     * Six entries, one per level from 1 to 6, kept in the same order as LEVEL_NAMES.
     */
    private static final int[] LEVEL_ICONS = {R.drawable.envir_site_1, R.drawable.envir_site_2,
            R.drawable.envir_site_3, R.drawable.envir_site_4, R.drawable.envir_site_5, R.drawable.envir_site_6};
    private static final String[] LEVEL_NAMES = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};

    private Context context;
    private List<EnvirSiteBean> sites;

    public EnvirSiteAdapter(Context context, List<EnvirSiteBean> sites) {
        this.context = context;
        this.sites = sites;
    }

    @Override
    public int getCount() {
        return sites.size();
    }

    @Override
    public Object getItem(int position) {
        return sites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_envir_site, parent, false);
        }
        EnvirSiteBean site = sites.get(position);
        // Both arrays are read at level - 1, so getLevel must return 1 to 6; any other value
        // throws ArrayIndexOutOfBoundsException. For example, a site with aqi 75 and level 2 shows
        // envir_site_2 and "AQI 75 良".
        int level = AqiUtils.getLevel(site.aqi);
        ((ImageView) convertView.findViewById(R.id.iv_envir_level)).setImageResource(LEVEL_ICONS[level - 1]);
        ((TextView) convertView.findViewById(R.id.tv_envir_name)).setText(site.name);
        ((TextView) convertView.findViewById(R.id.tv_envir_aqi)).setText("AQI " + site.aqi + " " + LEVEL_NAMES[level - 1]);
        return convertView;
    }
}
