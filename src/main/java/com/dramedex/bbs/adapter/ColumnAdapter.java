/*
 * Feeds the column spinner of the report form from a list of ExposeColumnBean, showing each
 * column's name. Both the closed spinner and its drop-down use the platform's stock spinner
 * layouts, so one bind method serves both and only the layout differs.
 */
package com.dramedex.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramedex.bbs.beans.ExposeColumnBean;

import java.util.List;

/**
 * 曝光发布中栏目的下拉选择
 */
public class ColumnAdapter extends BaseAdapter {
    private final Context context;
    private final List<ExposeColumnBean> columns;

    public ColumnAdapter(Context context, List<ExposeColumnBean> columns) {
        this.context = context;
        this.columns = columns;
    }

    @Override
    public int getCount() {
        return columns.size();
    }

    @Override
    public Object getItem(int position) {
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Inflates only when there is no view to reuse. The cast to TextView holds because the stock
     * spinner item layouts have a TextView as their root.
     */
    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView).setText(columns.get(position).name);
        return convertView;
    }
}
