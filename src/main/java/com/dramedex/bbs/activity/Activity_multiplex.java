/*
 * Hosts one HomeFragment built from a ButtonBEAN taken from the launching intent, inside the
 * shared home layout with its second title bar and footer removed. preInit stores the bean, and
 * onCreate uses it for the title and the fragment; with no bean the title stays unset and no
 * fragment is added. onDestroy removes every fragment before releasing resources.
 */
package com.dramedex.bbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.beans.ButtonBEAN;
import com.dramedex.bbs.fragment.HomeFragment;
import com.dramedex.bbs.util.AppUtils;

public class Activity_multiplex extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private ButtonBEAN buttonBean;

    @Override
    protected final void preInit() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing "buttonbean" extra leaves buttonBean null, and onCreate then skips the
            // title and the fragment.
            buttonBean = intent.getParcelableExtra("buttonbean");
        }
    }

    @Override
    protected final String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_and_multi);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_home);
        // The layout is shared with the home screen, so the views this screen does not use are
        // removed from the tree rather than hidden.
        linearLayout.removeView(findViewById(R.id.ll_title_bar2));
        linearLayout.removeView(findViewById(R.id.ll_footer_bar));
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        if (buttonBean != null) {
            titleView.setText(buttonBean.name);
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A screen recreated from saved state gets its HomeFragment back from the manager,
            // so one is added only when the container holds none.
            currentFragment = fragmentManager.findFragmentById(R.id.ll_container);
            if (currentFragment == null) {
                currentFragment = HomeFragment.newInstance(buttonBean);
                transaction.add(R.id.ll_container, currentFragment);
                transaction.commit();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // commitAllowingStateLoss is used because by onDestroy the state may already be saved,
        // when a plain commit throws. executePendingTransactions applies the removal at once,
        // before releaseResources and super.onDestroy run.
        if (fragmentManager != null && fragmentManager.getFragments() != null && fragmentManager.getFragments().size() > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        AppUtils.releaseResources(this);
        super.onDestroy();
    }
}
