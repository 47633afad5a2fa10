/*
 * Full-screen pager for the images passed in the intent, opened at a given index. onCreate turns
 * each Pic_IMG into a URL that includes the screen width. For each page the adapter creates a
 * PhotoView, loads the image into it with Picasso and, once loaded, attaches zoom handling whose
 * tap closes the browser. destroyItem undoes this per page by cancelling the load and cleaning up
 * the attacher kept in the view tag. onDestroy empties the URL list and makes the pager drop its
 * remaining pages through getItemPosition.
 */
package com.dramedex.bbs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.beans.Pic_IMG;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class Activity_ImagesBrowser extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private TextView counterView;// 当前图片位置数
    private ImageView backButton;// 返回
    private ViewPager viewPager;
    private int currentIndex;// 当前位置
    private int screenWidth;
    private ArrayList<Pic_IMG> pics;
    ArrayList<String> imageUrls;
    private PagerAdapter pagerAdapter;
    /**
     * How many more times getItemPosition should report a page as removed; set by onDestroy.
     */
    int pendingResets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_browser);
        counterView = (TextView) findViewById(R.id.tv_imgs);
        backButton = (ImageView) findViewById(R.id.back_imgs);
        viewPager = (ViewPager) findViewById(R.id.viewpager_imgs);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_imgs);
        backButton.setOnClickListener(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        Intent it = getIntent();
        currentIndex = it.getIntExtra("current_num", 0);
        pics = it.getParcelableArrayListExtra("Pic_IMG_list");
        imageUrls = new ArrayList<>();
        if (pics != null) {
            for (Pic_IMG pic : pics) {
                // The screen width in pixels is part of each path. For example, 1080 gives
                // "...1080x/" followed by the file path and name.
                String url = pic.host + pic.dir + screenWidth + "x/" + pic.filepath + pic.filename;
                imageUrls.add(url);
            }
        }
        // The counter is 1-based, so start index 0 with 5 images shows "1/5"; a missing or empty
        // list shows no text.
        if (imageUrls.size() > 0) {
            counterView.setText(currentIndex + 1 +
                    "/" + imageUrls.size());
        } else {
            counterView.setText("");
        }
        viewPager.addOnPageChangeListener(this);
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                final PhotoView view = new PhotoView(Activity_ImagesBrowser.this);
                // RGB_565 uses two bytes per pixel instead of four, and fit() with centerInside()
                // scales the image into the page without cropping.
                Picasso.with(Activity_ImagesBrowser.this).load(imageUrls.get(position)).config(Bitmap.Config.RGB_565)
                        .fit().centerInside().into(view, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The attacher is created only after a successful load and is kept in the
                        // view tag so destroyItem can clean it up; pages whose load fails have no
                        // attacher.
                        PhotoViewAttacher attacher = new PhotoViewAttacher(view);
                        attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                            @Override
                            public void onPhotoTap(View view, float x, float y) {
                                finish();
                            }
                        });
                        view.setTag(attacher);
                    }

                    @Override
                    public void onError() {

                    }
                });
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ImageView view = (ImageView) object;
                // Cancelling the Picasso request keeps a late load from reaching a page that has
                // already left the pager.
                Picasso.with(Activity_ImagesBrowser.this).cancelRequest(view);
                if(view.getTag()!=null) {
                    if(view.getTag() instanceof PhotoViewAttacher){
                        ((PhotoViewAttacher)view.getTag()).cleanup();
                    }
                }
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // forces the pages to be dropped after the data was cleared
                if (pendingResets > 0) {
                    // Each call uses up one reset. With the default offscreen limit the pager
                    // holds at most three pages (the current one and one on each side), which
                    // matches the three that onDestroy sets.
                    pendingResets--;
                    return POSITION_NONE;
                }
                return super.getItemPosition(object);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void onDestroy() {
        if (pagerAdapter != null) {
            // Clearing the list first makes getCount return 0. notifyDataSetChanged then makes the
            // pager ask getItemPosition about each live page and destroy the ones reported as
            // removed.
            imageUrls.clear();
            pendingResets = 3;
            pagerAdapter.notifyDataSetChanged();
        }
        super.onDestroy();
    }


    LinearLayout indicatorLayout;

    @Override
    protected final String getPageName() {
        return "图片浏览";
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Same 1-based counter as in onCreate, updated whenever a new page is selected.
        counterView.setText(position + 1 +
                "/" + imageUrls.size());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_imgs:
                finish();
                break;
        }
    }
}
