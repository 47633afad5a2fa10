/*
 * Hosts one Fragment_multi2 for a news item. preInit reads a NewsBean2 from the "newsbean" extra,
 * and onCreate sets the header title from it. The fragment is added only when the container is
 * empty, so a recreated activity keeps the restored fragment. onDestroy removes every fragment and
 * then releases resources through AppUtils.
 */
package com.dramedex.bbs.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.beans.NewsBean2;
import com.dramedex.bbs.fragment.Fragment_multi2;
import com.dramedex.bbs.util.AppUtils;

public class Activity_simplelist extends BaseActivity implements View.OnClickListener {
    private NewsBean2 newsBean;
    private TextView titleText;
    private ImageView backButton;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single);
        titleText = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        // After recreation the manager has already restored the fragment; this lookup prevents
        // adding a duplicate.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_activity_single);
        if(newsBean !=null){
            titleText.setText(newsBean.title);
        }
        if (fragment == null) {
            if(newsBean !=null){
                fragment = Fragment_multi2.newInstanceFromNews(newsBean);
            }
            fragmentManager.beginTransaction().add(R.id.fl_activity_single, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // All fragments are removed in one transaction. It is committed allowing state loss, since
        // state may already be saved, and executed at once before resources are released.
        if (fragmentManager != null && fragmentManager.getFragments() != null && fragmentManager.getFragments().size() > 0) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                ft.remove(fragment);
            }
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        AppUtils.releaseResources(this);
        super.onDestroy();
    }

    @Override
    protected final String getPageName() {
        // Joins column name and title with a hyphen, e.g. column "News" and title "Flood" give
        // "News-Flood".
        return newsBean.column_name + "-" + newsBean.title;
    }

    @Override
    protected final void preInit() {
        newsBean = getIntent().getParcelableExtra("newsbean");
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered, so any click here closes the screen.
        finish();
    }

}
