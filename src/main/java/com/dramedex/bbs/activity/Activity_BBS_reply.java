/*
 * Shows one topic, passed in the launching Intent, as a list header with avatar, text, time and up
 * to three images, and lists the replies fetched for it below. onCreate wires the views,
 * setupViews reads the topic and builds the header and adapter, and loadReplies posts the topic id
 * and refills the shared replies list. The loading flag and the SwipeRefreshLayout spinner
 * together mark a request in flight: a pull-to-refresh is ignored while loading, and a reply
 * submit is refused while the spinner shows. Tapping the bottom bar swaps in the write bar when a
 * user id is stored; a successful submit closes it and reloads the replies.
 */
package com.dramedex.bbs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dramedex.bbs.R;
import com.dramedex.bbs.adapter.ReplyAdapter;
import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.beans.BBS_REPLY;
import com.dramedex.bbs.beans.BBS_TOPIC;
import com.dramedex.bbs.util.AppUtils;
import com.dramedex.bbs.util.CircleCropTransform;
import com.dramedex.bbs.util.ResizeTransform;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_BBS_reply extends BaseActivity
        implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener
       {
    private ListView listView;
    /**
     * bottomCommentLayout is the collapsed bar and bottomWriteLayout the text-entry bar; the click
     * handlers and hideCommentInput always make one visible and hide the other.
     */
    private View bottomCommentLayout, bottomWriteLayout;
    private EditText commentEditText;
    private BBS_TOPIC topic;
    private ReplyAdapter adapter;
    /**
     * The adapter keeps this same list object, so loadReplies changes it in place and never
     * replaces it.
     */
    private List<BBS_REPLY> replies;
    private InputMethodManager inputMethodManager;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set true when a request starts and false in every callback path; onRefresh reads it so a
     * swipe during a load does not start a second request.
     */
    boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_reply);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.listview);
        // The list must exist before setupViews, because the adapter is built around it there.
        replies = new ArrayList<>();
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        bottomCommentLayout = findViewById(R.id.ll_bottom_comment);
        bottomCommentLayout.setVisibility(View.VISIBLE);
        bottomWriteLayout = findViewById(R.id.ll_bottom_write);
        commentEditText = (EditText) findViewById(R.id.et_comment_content);
        findViewById(R.id.iv_web_comment).setVisibility(View.GONE);
        findViewById(R.id.iv_web_share).setVisibility(View.GONE);
        findViewById(R.id.iv_web_fav).setVisibility(View.GONE);

        bottomCommentLayout.setOnClickListener(this);
        findViewById(R.id.activity_bbs_detail).setOnClickListener(this);
        findViewById(R.id.tv_comment_quit).setOnClickListener(this);
        findViewById(R.id.tv_comment_submit).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_web_content).setOnClickListener(this);
        // setupViews has to run before loadReplies: the request reads topic.id, and the response
        // handler calls adapter, and both are set in setupViews.
        setupViews();
        loadReplies();
    }

    @Override
    protected final String getPageName() {
        return "曝光详情";
    }

    /**
     * Posts the topic id and replaces the contents of replies with the parsed "contributetalk"
     * array. A network error only stops the spinner and shows no message; a parse error shows the
     * data-error hint. Every path clears loading and the spinner.
     */
    final void loadReplies() {
        loading = true;
        // The spinner state is also what the submit button checks to refuse a reply while a load
        // runs.
        swipeRefreshLayout.setRefreshing(true);
        OkHttpUtils.post()
                .url("http://api.example/gov/getcontributetalk")
                .addParams("contributeid", String.valueOf(topic.id))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loading=false;
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONArray talks = new JSONObject(response).getJSONArray("contributetalk");
                            // Cleared just before the refill, so a reload replaces the old replies
                            // and does not append to them.
                            replies.clear();
                            for (int i = 0; i < talks.length(); ++i) {
                                replies.add(new BBS_REPLY(talks.getJSONObject(i)));
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppUtils.showDataError();
                        }
                        // Reached after both success and a parse error, because the catch block
                        // does not return.
                        loading=false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

    }

    private void setupViews() {
        // Everything below, and loadReplies, read from this topic object.
        topic = getIntent().getParcelableExtra("topic");
        ((TextView) findViewById(R.id.tv_title)).setText("曝光详情");
        adapter = new ReplyAdapter(this, replies);
        // Passed as the height bound when requesting body images, so their size is limited only by
        // mjpgs_width.
        int maxHeight = Integer.MAX_VALUE;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        View header = getLayoutInflater().inflate(R.layout.item_listview_replay_header, null);
        ImageView headImg = (ImageView) header.findViewById(R.id.iv_bbs_headjpg);
        ImageView jpg1 = (ImageView) header.findViewById(R.id.iv_bbs_1);
        ImageView jpg2 = (ImageView) header.findViewById(R.id.iv_bbs_2);
        ImageView jpg3 = (ImageView) header.findViewById(R.id.iv_bbs_3);
        TextView username_tv = (TextView) header.findViewById(R.id.tv_bbs_username);
        TextView content_tv = (TextView) header.findViewById(R.id.tv_bbs_title);
        TextView time_tv = (TextView) header.findViewById(R.id.tv_bbs_time);

        int mheadjpg_width = AppUtils.dp2px(this, 39);
        // The full screen width minus a 10dp margin on each side. For example, a 1080px screen at
        // density 3 gives 1080 - 30*2 = 1020px.
        int mjpgs_width = screenWidth - AppUtils.dp2px(this, 10) * 2;
        Picasso.with(this)
                .load(AppUtils.buildImageUrl(topic.headjpg,
                                mheadjpg_width, mheadjpg_width)
                )
                .error(R.drawable.bbs_user_head)
                .transform(new CircleCropTransform(AppUtils.dp2px(this,39)))
                .into(headImg, null);
        username_tv.setText(topic.username);
        content_tv.setText(topic.content);
        content_tv.setMaxLines(Integer.MAX_VALUE);//取消内容行数限制
        time_tv.setText(topic.updated_at);

        // topic.jpg holds comma-separated image names. For "a,null", split gives ["a","null"]:
        // slot 2 is hidden because of "null", slot 3 is hidden because it is past the array end,
        // and real_jpgs is ["a"]. String.split drops trailing empty entries, so "a," also yields
        // only ["a"].
        String[] temp_jpgs = topic.jpg.split(",");
        ArrayList<String> real_jpgs = new ArrayList<>();
        ImageView[] jpg_views = new ImageView[]{jpg1, jpg2, jpg3};
        for (int i = 0; i < jpg_views.length; i++) {
            if (i < temp_jpgs.length) {
                if (temp_jpgs[i].equals("") ||
                        temp_jpgs[i].equals("null")) {
                    jpg_views[i].setVisibility(View.GONE);
                } else {
                    real_jpgs.add(temp_jpgs[i]);
                }
            } else {
                jpg_views[i].setVisibility(View.GONE);
            }
        }
        // Valid names are packed into the first slots in order, so a skipped entry moves later
        // images forward. Setting VISIBLE here undoes a GONE from the first loop for a slot that
        // receives a shifted image.
        for (int i = 0; i < real_jpgs.size(); i++) {
            Picasso.with(this)
                    .load(AppUtils.buildImageUrl(real_jpgs.get(i),
                                    mjpgs_width, maxHeight)
                    )
                    .config(Bitmap.Config.RGB_565)
                    .transform(new ResizeTransform(mjpgs_width))
                    .placeholder(R.drawable.img_placeholder_big)//预设图
                    .error(R.drawable.img_error)//错误图
                    .into(jpg_views[i], null);
            jpg_views[i].setTag(real_jpgs.get(i));
            jpg_views[i].setVisibility(View.VISIBLE);
        }

        // The header is added before the adapter is set. It also takes list position 0, so adapter
        // rows start at position 1.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_bbs_detail://空白区域，收起键盘
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(
                            v.getWindowToken(), 0);
                }
                break;
            case R.id.ll_web_content:
                // Replying needs a stored "USER_ID" in the user prefs. Without it the login screen
                // opens and the bar stays collapsed.
                if (MyApplication.getUserInfoPrefs().contains("USER_ID")) {
                    bottomCommentLayout.setVisibility(View.GONE);
                    bottomWriteLayout.setVisibility(View.VISIBLE);
                    commentEditText.requestFocus();
                    inputMethodManager.showSoftInput(commentEditText, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    startActivity(new Intent(this, Activity_login.class));
                }
                break;
            case R.id.iv_back:
                // Back first closes an open write bar; only a press while the bar is collapsed
                // finishes the activity.
                if (bottomWriteLayout.getVisibility() == View.VISIBLE) {
                    hideCommentInput();
                } else {
                    finish();
                }
                break;
            case R.id.tv_comment_quit:
                hideCommentInput();
                break;
            case R.id.tv_comment_submit:
                // The spinner is showing while a load or another submit is running, and then the
                // busy hint is shown instead of sending.
                if (!swipeRefreshLayout.isRefreshing()) {
                    // Whitespace-only input counts as empty, and the same trimmed text is what
                    // gets posted.
                    if (TextUtils.isEmpty(commentEditText.getText().toString().trim())) {
                        Toast.makeText(this, "请输入回复内容!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    loading = true;
                    swipeRefreshLayout.setRefreshing(true);
                    OkHttpUtils.post()
                            .url("http://api.example/gov/contributetalk")
                            .addParams("userid", MyApplication.getUserInfoPrefs()
                                    .getString("USER_ID", ""))
                            .addParams("contributeid", String.valueOf(topic.id))
                            .addParams("content", commentEditText.getText().toString().trim())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    AppUtils.showNetworkError();
                                    loading=false;
                                    swipeRefreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        // The reply "state" picks the branch. On "success" the
                                        // reason is toasted, the bar closes and loadReplies takes
                                        // over the loading flag and spinner, so they are not reset
                                        // here. On "fail" the reason is toasted, and any other
                                        // state shows the data-error hint.
                                        if (obj.getString("state").equals("success")) {
                                            Toast.makeText(Activity_BBS_reply.this,obj.getString("reason"), Toast.LENGTH_SHORT).show();
                                            hideCommentInput();
                                            loadReplies();
                                        } else if (obj.getString("state").equals("fail")) {
                                            Toast.makeText(Activity_BBS_reply.this,obj.getString("reason"), Toast.LENGTH_SHORT).show();
                                            loading=false;
                                            swipeRefreshLayout.setRefreshing(false);
                                        } else {
                                            AppUtils.showDataError();
                                            loading=false;
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        AppUtils.showDataError();
                                        loading=false;
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }
                            });
                }else {
                    AppUtils.showBusyHint();
                }
                break;
        }

    }

    @Override
    public void onRefresh() {
        // When a load is already running the swipe does nothing, and the spinner stays until that
        // load's callback clears it.
        if(!loading) {
           loadReplies();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing when the write bar is already hidden. Otherwise it hides the keyboard using the
     * focused view's window token and then swaps the bars back. It is called from back, from quit
     * and after a successful submit.
     */
    final void hideCommentInput() {
        if (bottomWriteLayout.getVisibility() == View.VISIBLE) {
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
            bottomCommentLayout.setVisibility(View.VISIBLE);
            bottomWriteLayout.setVisibility(View.GONE);
        }
    }
}
