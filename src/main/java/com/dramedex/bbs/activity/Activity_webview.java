/*
 * Hosts a portrait-only WebView that shows either a plain page or an article with a bottom bar for
 * comments, favourites and sharing, all driven by extras on the launching Intent. onCreate finds
 * the views, installs the WebViewClient and WebChromeClient, reads the extras into fields and
 * loads the start URL. Each finished page load calls loadPageInfo, which for articles fetches the
 * comment count and favourite state through tagged OkHttp posts. The favourite, comment and share
 * buttons refuse to act while the swipe spinner is showing, so that spinner also works as a busy
 * lock. cancelRequests drops every tagged request when a page starts, when going back and on
 * destroy, and permission results resume the share or geolocation flow that asked for them.
 */
package com.dramedex.bbs.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dramedex.bbs.R;
import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.util.AppUtils;
import com.dramedex.bbs.util.ShareCallback;
import com.dramedex.bbs.util.WebSettingsHelper;
import com.dramedex.bbs.layout.MySwipeRefreshLayout;
import com.dramedex.bbs.webview.FullscreenHolder;
import com.dramedex.bbs.webview.JsBridge;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_webview extends AppCompatActivity implements View.OnClickListener {

    /**
     * Match-parent params used twice in onShowCustomView: once to put the page's custom (video)
     * view inside fullscreenHolder, and once to put that holder on the window's decor view so it
     * covers the whole window.
     */
    static final FrameLayout.LayoutParams FULLSCREEN_PARAMS = new FrameLayout
            .LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Request codes that let onRequestPermissionsResult tell the storage request started by the
     * share button apart from the location request started by the WebChromeClient.
     */
    private static final int REQUEST_SNS_IMAGE_SHARE_PERMISSION = 202;
    private static final int REQUEST_GEO_PERMISSION = 203;

    TextView UITitle;

    private ImageView UIWebComment;

    ImageView UIWebFav;

    private ImageView UIWebShare;

    MySwipeRefreshLayout refreshLayout;

    private LinearLayout bottomCommentLayout;

    private LinearLayout UIGoWriteComment;

    WebView webView;

    private LinearLayout bottomWriteLayout;

    private TextView UISendCancel;

    private TextView UISendComment;

    EditText UICommentContent;

    /**
     * Set from the "isArticle" extra. It decides whether the title follows the page's own title,
     * whether the bottom comment bar and badge appear, whether pull-to-refresh stays enabled after
     * load, and which analytics page name is logged.
     */
    boolean isArticle;

    /**
     * Start URL from the "webview_url" extra. It is also the key sent to the server for the
     * comment count, favourite state, favouriting and commenting, so those keep acting on the
     * launched page even after the WebView navigates elsewhere.
     */
    String pageUrl;
    String pageTitle;
    /**
     * Picture URLs sent with favourite and comment posts, and indexPicUrl is also the share
     * thumbnail. onCreate never leaves indexPicUrl1 null on its fallback paths, and the two
     * sub-pictures are only added to a post when indexPicUrl1 is non-empty.
     */
    private String indexPicUrl, indexPicUrl1, indexPicUrl2;
    /**
     * Used for page-view recording and as the title when no "webview_title" extra is given. It
     * falls back to a fixed name when the extra is missing or empty.
     */
    String columnName;

    InputMethodManager inputMethodManager;

    /**
     * Badge drawn over the comment icon. It shows the "number" field returned to loadPageInfo and
     * is hidden when that request fails or the activity is destroyed.
     */
    BadgeView commentBadge;

    /**
     * Server id of this page's favourite. A non-null value means the page is currently favourited,
     * so the next tap on the favourite icon posts a delete with this id instead of creating a new
     * favourite.
     */
    String collectId;
    /**
     * From the "isComment" extra. When true, the first load opens the comment list for pageUrl
     * instead of the page itself.
     */
    private boolean isComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is the normal orientation. onShowCustomView unlocks it for fullscreen video,
        // and onHideCustomView restores it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_webview);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        UIWebComment = (ImageView) findViewById(R.id.iv_web_comment);
        UIWebFav = (ImageView) findViewById(R.id.iv_web_fav);
        UIWebShare = (ImageView) findViewById(R.id.iv_web_share);
        UITitle = (TextView) findViewById(R.id.tv_title);

        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swiperefreshlayout_webview);
        refreshLayout.setColorSchemeResources(R.color.color_swiperefreshlayout);
        webView = (WebView) findViewById(R.id.webview);
        refreshLayout.setViewGroup(webView);
        bottomCommentLayout = (LinearLayout) findViewById(R.id.ll_bottom_comment);
        bottomWriteLayout = (LinearLayout) findViewById(R.id.ll_bottom_write);
        UIGoWriteComment = (LinearLayout) findViewById(R.id.ll_web_content);
        UISendCancel = (TextView) findViewById(R.id.tv_comment_quit);
        UISendComment = (TextView) findViewById(R.id.tv_comment_submit);
        UICommentContent = (EditText) findViewById(R.id.et_comment_content);

        UIGoWriteComment.setOnClickListener(this);
        UISendCancel.setOnClickListener(this);
        UISendComment.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        UIWebComment.setOnClickListener(this);
        UIWebFav.setOnClickListener(this);
        UIWebShare.setOnClickListener(this);

        commentBadge = new BadgeView(this, UIWebComment);
        // The badge size goes from 9dp to pixels and then to sp, because setTextSize here takes an
        // sp value.
        commentBadge.setTextSize(AppUtils.px2sp(this, AppUtils.dp2px(Activity_webview.this, 9.0F)));


        WebSettingsHelper.setup(webView);

        //JS绑定
        jsBridge = new JsBridge(this);
        // Exposes jsBridge to page scripts under the name mInterfaceZW. The instance is kept in a
        // field so onDestroy can call releaseSA on it.
        webView.addJavascriptInterface(jsBridge, "mInterfaceZW");

        // 触摸网页时让其获得焦点并收起软键盘
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocus();
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // The spinner is cleared at once, and reload then turns it back on through
                // onPageStarted. This avoids showing it twice.
                refreshLayout.setRefreshing(false);
                webView.reload();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Showing the spinner makes every bottom-bar button show the busy hint until the
                // page finishes. cancelRequests drops any server calls still running for the
                // previous page, so their callbacks cannot set the badge or favourite icon for the
                // wrong page.
                refreshLayout.setRefreshing(true);
                cancelRequests();
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Non-article pages lose pull-to-refresh after their first load finishes. Articles
                // keep it.
                if (!isArticle)
                    refreshLayout.setEnabled(false);

                AppUtils.recordPageView(Activity_webview.this, columnName, view.getTitle(), url);
                // Runs after every finished navigation, including reloads and back steps. For
                // articles, this means the comment count and favourite state are fetched again for
                // pageUrl each time.
                loadPageInfo();
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https itself, and "https" also
                // passes the second test. Any other scheme is handed to an external app through
                // ACTION_VIEW in a new task. If no app can take it, returning false leaves the URL
                // to the WebView.
                if (url.startsWith("https") || url.startsWith("http"))
                {
                    return false;
                }
                else
                {
                    try
                    {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(browserIntent);
                        return true;
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // No application can handle this request.
                        return false;
                    }
                }
            }
        });
        // The client is kept in a field because onRequestPermissionsResult calls its geolocation
        // prompt again once location permission is granted.
        chromeClient = new WebChromeClient() {
            @Override
            public final void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Only articles let the page title replace the title bar, and they pass it through
                // formatTitle first. Other pages keep the extra's title or the column name.
                if (isArticle)
                    UITitle.setText(AppUtils.formatTitle(title));
            }

            @Override
            public final void onProgressChanged(WebView view, int newProgress) {
                // Full progress clears the spinner that onPageStarted set. loadPageInfo also
                // clears it, so the buttons unlock whichever of the two arrives first.
                if (newProgress == 100) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Without the runtime permission, the origin and callback are parked in geoOrigin
                // and geoCallback and a permission request is made; the answer is delivered in
                // onRequestPermissionsResult. With the permission already granted, the origin is
                // allowed at once, and the false retain flag keeps the grant from being
                // remembered.
                if (!(ContextCompat.checkSelfPermission(Activity_webview.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

                    //申请ACCESS_FINE_LOCATION权限
                    geoOrigin = origin;
                    geoCallback = callback;
                    ActivityCompat.requestPermissions(Activity_webview.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_GEO_PERMISSION);
                } else {
                    callback.invoke(origin, true, false);
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }
            }

            @Override
            public final void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public final void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                // Only one custom view is shown at a time. A second request is answered straight
                // away as hidden, so the page does not wait for it.
                if (Activity_webview.this.customView != null) {
                    customViewCallback.onCustomViewHidden();
                } else {
                    // Orientation is unlocked so fullscreen video can rotate. The holder goes on
                    // the decor view rather than inside the layout so it covers the title and
                    // bottom bars.
                    Activity_webview.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                    Activity_webview.this.fullscreenHolder = new FullscreenHolder
                            (Activity_webview.this);
                    Activity_webview.this.fullscreenHolder.addView(view, Activity_webview
                            .FULLSCREEN_PARAMS);
                    decor.addView(Activity_webview.this.fullscreenHolder, Activity_webview
                            .FULLSCREEN_PARAMS);
                    Activity_webview.this.customView = view;
                    // Passing false sets FLAG_FULLSCREEN, which hides the status bar while the
                    // custom view is up.
                    setFullscreenFlag(false);
                    Activity_webview.this.customViewCallback = customViewCallback;
                }
            }

            @Override
            public final void onHideCustomView() {
                // Nothing is shown, so there is nothing to remove. This also keeps
                // customViewCallback, which may be null, from being called.
                if (Activity_webview.this.customView == null)
                    return;

                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    Activity_webview.this.setRequestedOrientation(ActivityInfo
                                .SCREEN_ORIENTATION_PORTRAIT);

                // Steps run in this order: portrait and status bar come back first, then the
                // holder leaves the decor view, the fields are cleared so a later onShowCustomView
                // is accepted, and finally the page is told its view is gone.
                setFullscreenFlag(true);
                // Hide the custom view.
                ((FrameLayout) getWindow().getDecorView()).removeView(Activity_webview.this
                        .fullscreenHolder);
                Activity_webview.this.fullscreenHolder = null;
                Activity_webview.this.customView = null;
                Activity_webview.this.customViewCallback.onCustomViewHidden();

                // Show the content view.
                Activity_webview.this.webView.setVisibility(View.VISIBLE);
            }

            @Override
            public final boolean onJsAlert(WebView view, String url, String msg, final
            JsResult result) {
                // A non-cancelable dialog with a single OK button means result.confirm is always
                // called, and returning true tells the WebView the alert is handled here. Without
                // the confirm, the page's script would stay blocked.
                AlertDialog.Builder b = new AlertDialog.Builder(Activity_webview.this);
                b.setMessage(msg);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    public final void onClick(final DialogInterface dialog, final int which)
                    {
                        result.confirm();
                    }
                });
                b.setCancelable(false);
                b.create().show();
                return true;
            }

            @Override
            public final boolean onJsConfirm(WebView view, String url, String msg, final JsResult result) {
                // OK confirms, while both Cancel and dismissing with back cancel. Every path ends
                // the JsResult exactly once, and the page's confirm() receives true or false.
                AlertDialog.Builder b = new AlertDialog.Builder(Activity_webview.this);
                b.setMessage(msg);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    public final void onClick(final DialogInterface dialog, final int which)
                    {
                        result.confirm();
                    }
                });
                b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public final void onClick(final DialogInterface dialog, final int which)
                    {
                        result.cancel();
                    }
                });
                b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public final void onCancel(final DialogInterface dialog)
                    {
                        result.cancel();
                    }
                });
                b.create().show();
                return true;
            }
        };
        webView.setWebChromeClient(chromeClient);

        Intent intent = getIntent();
        //initIntentInfo
        {
            // Both flags default to false, so an Intent without them opens a plain, non-article
            // page.
            isArticle = intent.getBooleanExtra("isArticle", false);
            isComment = intent.getBooleanExtra("isComment", false);
            if (isArticle) {
                UITitle.setTextSize(AppUtils.px2sp(Activity_webview.this, AppUtils.dp2px(Activity_webview
                        .this, 16.0F)));

                // Articles with a non-empty picture extra take all three picture URLs from the
                // Intent. Every other case uses a fixed default thumbnail with empty sub-pictures.
                // For example, an article launched with indexpic_url set to "" shares the default
                // thumbnail and sends no jpgsub1 or jpgsub2.
                if (!intent.getStringExtra("indexpic_url").equals("")) {
                    indexPicUrl = intent.getStringExtra("indexpic_url");
                    indexPicUrl1 = intent.getStringExtra("indexpic_url1");
                    indexPicUrl2 = intent.getStringExtra("indexpic_url2");
                } else {
                    indexPicUrl = "http://ued1.newsportal.example/images/envir2.png";
                    indexPicUrl1 = "";
                    indexPicUrl2 = "";
                }
            } else {
                indexPicUrl = "http://ued1.newsportal.example/images/envir2.png";
                indexPicUrl1 = "";
                indexPicUrl2 = "";
            }
            pageUrl = intent.getStringExtra("webview_url");

            // A missing or empty "column_name" extra both lead to the same fixed fallback, so
            // columnName is never null or empty afterwards.
            if (intent.hasExtra("column_name")) {
                columnName = intent.getStringExtra("column_name");
                if (columnName.equals(""))
                    columnName = "未知栏目";
            } else {
                columnName = "未知栏目";
            }

            // pageTitle is only assigned here. Without the extra it stays null, while the title
            // bar shows the column name instead.
            if (intent.hasExtra("webview_title")) {
                pageTitle = intent.getStringExtra("webview_title");
                UITitle.setText(pageTitle);
            }
            else {
                UITitle.setText(columnName);
            }
        }
        // When the Intent carries no URL, nothing is loaded and the WebView stays blank.
        if (pageUrl != null) {
            if (pageUrl.startsWith("http://bbs.newsportal.example/mobileportal/graphic/index.php")) {
                // The expression gives 2, so a graphic index URL is loaded with "&zw=2" appended
                // after its existing query.
                webView.loadUrl(pageUrl + "&zw=" + (Integer.parseInt("1") + 1));
            }
            else
            {
                // With isComment set, the comment list is opened with the title and URL
                // percent-encoded as query values, instead of the page itself.
                if(!isComment)
                    webView.loadUrl(pageUrl);
                else
                    webView.loadUrl("http://ued1.newsportal.example/gov/user/getcomment" + "?title=" + Uri.encode(pageTitle) + "&url=" + Uri.encode(pageUrl));

            }
        }
    }


    /**
     * The mask is always FLAG_FULLSCREEN, so true clears the flag (bits 0) and false sets it (bits
     * equal to the flag). onShowCustomView passes false and onHideCustomView passes true.
     */
    final void setFullscreenFlag(boolean isClear) {
        int bits = isClear ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.getWindow().setFlags(bits, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        // Hardware back goes through the same handler as the back icon. It closes the comment box
        // first, then steps back in WebView history, and only finishes the activity when there is
        // no history left.
        findViewById(R.id.iv_back).callOnClick();
    }

    @Override
    protected void onDestroy() {
        // The share panel is closed and its callback removed so the panel cannot call back into a
        // destroyed activity.
        if (shareAction != null) {
            shareAction.close();
            shareAction.setCallback(null);
        }
        if (jsBridge != null)
            jsBridge.releaseSA();

        // Releases the share SDK's hold on this activity. This pairs with the result forwarding in
        // onActivityResult.
        UMShareAPI.get(this).release();

        commentBadge.hide();
        // Drops any running server calls so none of their callbacks touch views after destroy.
        cancelRequests();

        // If a fullscreen video is still showing, its holder is detached and emptied so the custom
        // view is not kept alive past the activity.
        if (fullscreenHolder != null) {
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null)
                viewGroup.removeView(fullscreenHolder);
            fullscreenHolder.removeAllViews();
            fullscreenHolder = null;
        }

        // JavaScript and the download listener are switched off, and the WebView is taken out of
        // its parent before destroy is called. The field is then set to null so later code sees it
        // as gone.
        if (webView != null) {
            if (webView.getSettings() != null) {
                webView.getSettings().setJavaScriptEnabled(false);
            }
            webView.setDownloadListener(null);
            ViewGroup parent = (ViewGroup) webView.getParent();
            webView.removeAllViews();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_web_content:
                // A showing spinner means a page load or a server call is in progress, so the tap
                // only shows the busy hint.
                if (!refreshLayout.isRefreshing()) {
                    // An empty or missing USER_ID counts as logged out. Login is started with
                    // request code 100, and onActivityResult acts only when the result code is
                    // 101.
                    if (MyApplication.getUserInfoPrefs().getString("USER_ID", "").equals("")) {
                        Intent intent_login = new Intent(Activity_webview.this, Activity_login
                                .class);
                        startActivityForResult(intent_login, 100);
                    } else {
                        // The bottom bar is swapped for the write bar, and the keyboard is opened
                        // on the comment box. hideCommentInput reverses this.
                        bottomCommentLayout.setVisibility(View.GONE);
                        bottomWriteLayout.setVisibility(View.VISIBLE);
                        UICommentContent.requestFocus();
                        inputMethodManager.showSoftInput(UICommentContent, InputMethodManager.SHOW_IMPLICIT);
                    }
                } else {
                    AppUtils.showBusyHint();
                }
                break;
            case R.id.iv_web_comment:
                if (!refreshLayout.isRefreshing()) {
                    // The comment list is loaded only when the WebView is not already on a comment
                    // page, so repeated taps do not reload it.
                    if (!webView.getUrl().startsWith("http://bbs.newsportal.example/mobileportal/graphic/comment/")) {
                        webView.loadUrl("http://ued1.newsportal.example/gov/user/getcomment" + "?title=" + pageTitle +
                                "&url=" + pageUrl);
                    }
                } else {
                    AppUtils.showBusyHint();
                }
                break;
            case R.id.iv_web_fav:
                if (!refreshLayout.isRefreshing()) {
                    // Here login is judged by the USER_ID key being present, while the
                    // write-comment button tests for a non-empty value.
                    if (MyApplication.getUserInfoPrefs().contains("USER_ID")) {
                        // The spinner is set before the post so more taps are refused until a
                        // callback clears it.
                        refreshLayout.setRefreshing(true);
                        if (collectId != null) {
                            // An existing favourite is deleted with the stored collectId. The
                            // request uses tag 44 so cancelRequests can drop it.
                            OkHttpUtils.post()
                                    .url("http://ued1.newsportal.example/gov/user/delcollect")
                                    .tag(44)
                                    .addParams("collectid", collectId)
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    AppUtils.showNetworkError();
                                    refreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    refreshLayout.setRefreshing(false);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // "success" shows the server's reason, switches the icon
                                        // back to unfavourited and clears collectId. "fail" shows
                                        // the reason and keeps the state. Any other or missing
                                        // state, or unparsable JSON, shows a data-error hint.
                                        if (jsonObject.getString("state").equals("success")) {
                                            Toast.makeText(Activity_webview.this,
                                                    jsonObject.getString("reason"),
                                                    Toast.LENGTH_SHORT).show();
                                            UIWebFav.setImageResource(R.drawable.web_fav);
                                            collectId = null;
                                        } else if (jsonObject.getString("state").equals
                                                ("fail")) {
                                            Toast.makeText(Activity_webview.this,
                                                    jsonObject.getString("reason"),
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            AppUtils.showDataError();
                                            // 未返回state
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        AppUtils.showDataError();
                                        // Json 解析错误
                                    }

                                }
                            });

                        } else {
                            // A new favourite is created under tag 43 and sent with the user id,
                            // pageUrl, pageTitle and picture URLs. The sub-pictures are added only
                            // when the article supplied them.
                            PostFormBuilder builder = OkHttpUtils.post()
                                    .url("http://ued1.newsportal.example/gov/user/usercollect");

                            if (!indexPicUrl1.equals(""))
                                builder.addParams("jpgsub1", indexPicUrl1)
                                        .addParams("jpgsub2", indexPicUrl2);

                            builder.addParams("userid", MyApplication.getUserInfoPrefs().getString("USER_ID", ""))
                                    .addParams("url", pageUrl)
                                    .addParams("title", pageTitle)
                                    .addParams("jpg", indexPicUrl)
                                    .tag(43)
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    refreshLayout.setRefreshing(false);
                                    AppUtils.showNetworkError();
                                }

                                @Override
                                public void onResponse(String response, int id) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getString("state").equals("success")) {
                                            Toast.makeText(Activity_webview.this,
                                                    jsonObject.getString("reason"),
                                                    Toast.LENGTH_SHORT).show();

                                            // The returned id is stored, so the next tap on the
                                            // icon deletes this favourite instead of adding
                                            // another.
                                            collectId = jsonObject.getString("collectid");

                                            UIWebFav.setImageResource(R.drawable.web_fav_ed);
                                        } else if (jsonObject.getString("state").equals
                                                ("fail")) {
                                            Toast.makeText(Activity_webview.this,
                                                    jsonObject.getString("reason"),
                                                    Toast.LENGTH_SHORT).show();
                                            //收藏失败
                                        } else {
                                            AppUtils.showDataError();
                                            // 未返回state
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        AppUtils.showDataError();
                                        // Json 解析错误
                                    }
                                    // The spinner is cleared after every response branch,
                                    // including parse errors, so the buttons unlock again.
                                    refreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    } else {
                        Intent intent_login = new Intent(Activity_webview.this, Activity_login
                                .class);
                        startActivityForResult(intent_login, 100);
                    }
                } else {
                    AppUtils.showBusyHint();
                }
                break;
            case R.id.iv_web_share:

                if (!refreshLayout.isRefreshing()) {
                    // The share thumbnail needs storage permission. Without it, a request is made,
                    // and a grant continues to showShareDialog from onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                            .PERMISSION_GRANTED) {
                        //没有SD卡读写权限
                        ActivityCompat.requestPermissions(Activity_webview.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_SNS_IMAGE_SHARE_PERMISSION);
                    } else {
                        showShareDialog();
                    }
                } else {
                    AppUtils.showBusyHint();
                }
                break;
            case R.id.tv_comment_quit:
                hideCommentInput();
                break;
            case R.id.tv_comment_submit:
                if (!refreshLayout.isRefreshing()) {
                    // Same busy lock as the other buttons. The comment post runs under tag 45 and
                    // sends the trimmed content, the user id, pageUrl, pageTitle, pictures, and zw
                    // set to "2".
                    refreshLayout.setRefreshing(true);
                    PostFormBuilder builder = OkHttpUtils.post()
                            .url("http://ued1.newsportal.example/gov/user/usercomment");

                    if (!indexPicUrl1.equals(""))
                        builder.addParams("jpgsub1", indexPicUrl1)
                                .addParams("jpgsub2", indexPicUrl2);

                    builder.addParams("userid", MyApplication.getUserInfoPrefs().getString("USER_ID", ""))
                            .addParams("url", pageUrl)
                            .addParams("title", pageTitle)
                            .addParams("jpg", indexPicUrl)
                            .addParams("zw", String.valueOf((Integer.parseInt("1") + 1)))
                            .addParams("content", UICommentContent.getText().toString().trim())
                            .tag(45)
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            AppUtils.showNetworkError();
                            refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // On success the box is cleared and closed. If the WebView still
                                // shows pageUrl it switches to the comment list, otherwise it
                                // reloads the current page, which is usually the list. Either load
                                // sets and later clears the spinner, so it is not cleared in this
                                // branch.
                                if (jsonObject.getString("state").equals("success")) {
                                    Toast.makeText(Activity_webview.this,
                                            jsonObject.getString("reason"), Toast.LENGTH_SHORT)
                                            .show();
                                    UICommentContent.setText("");
                                    hideCommentInput();

                                    if (webView.getUrl().equals(pageUrl))
                                        webView.loadUrl("http://ued1.newsportal.example/gov/user/getcomment" + "?title=" +
                                                pageTitle + "&url=" + pageUrl);
                                    else
                                        webView.reload();

                                } else if (jsonObject.getString("state").equals("fail")) {
                                    //评论失败
                                    Toast.makeText(Activity_webview.this,
                                            jsonObject.getString("reason"),
                                            Toast.LENGTH_SHORT).show();
                                    // Failure, an unknown state and a parse error each clear the
                                    // spinner themselves, because no page load follows to do it.
                                    refreshLayout.setRefreshing(false);
                                } else {
                                    AppUtils.showDataError();
                                    // 未返回state
                                    refreshLayout.setRefreshing(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppUtils.showDataError();
                                // Json 解析错误
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
                } else {
                    AppUtils.showBusyHint();
                }
                break;
            case R.id.iv_back:
                // Back priority is an open comment box first, then WebView history, then
                // finishing. Requests are cancelled before leaving so their callbacks cannot
                // update the next page or a finished activity.
                if (bottomWriteLayout.getVisibility() == View.VISIBLE) {
                    hideCommentInput();
                } else if (webView.canGoBack()) {
                    cancelRequests();
                    webView.goBack();
                } else {
                    cancelRequests();
                    finish();
                }
                break;

        }
    }

    /**
     * Does nothing when the write bar is already hidden. Otherwise it closes the keyboard and
     * brings the normal bottom bar back.
     */
    final void hideCommentInput() {
        if (bottomWriteLayout.getVisibility() == View.VISIBLE) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            bottomCommentLayout.setVisibility(View.VISIBLE);
            bottomWriteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the article bar after each page load. It posts for the comment count under tag 41,
     * and for logged-in users the favourite state under tag 42. Every branch ends by clearing the
     * spinner, either directly or in a callback.
     */
    final void loadPageInfo() {
        if (isArticle) {
            bottomCommentLayout.setVisibility(View.VISIBLE);

            // Any earlier count request is cancelled first, so only the latest response can set
            // the badge.
            OkHttpUtils.getInstance().cancelTag(41);
            OkHttpUtils.post()
                    .url("http://ued1.newsportal.example/gov/user/getcommentnumber")
                    .tag(41)
                    .addParams("url", pageUrl)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    commentBadge.hide();
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The badge shows the "number" field as given. A missing field is treated
                        // like any other parse error and shows a data-error hint.
                        commentBadge.setText(jsonObject.getString("number"));
                        commentBadge.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils.showDataError();
                    }

                }
            });
            // Favourite state is only looked up when a USER_ID key exists. Otherwise the spinner
            // is cleared directly and the icon keeps its current state.
            if (MyApplication.getUserInfoPrefs().contains("USER_ID")) {
                OkHttpUtils.post()
                        .url("http://ued1.newsportal.example/gov/user/iscollect")
                        .addParams("userid", MyApplication.getUserInfoPrefs().getString("USER_ID", ""))
                        .addParams("url", pageUrl)
                        .tag(42)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        refreshLayout.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // State "1" marks the page as favourited and stores its collectid, and
                            // "0" marks it as not favourited. Any other value leaves the icon and
                            // collectId unchanged.
                            if (jsonObject.getString("state").equals("1")) {
                                UIWebFav.setImageResource(R.drawable.web_fav_ed);
                                collectId = jsonObject.getString("collectid");
                            } else if (jsonObject.getString("state").equals("0")) {
                                UIWebFav.setImageResource(R.drawable.web_fav);
                                collectId = null;
                            }
                        } catch (JSONException e) {
                            //解析json错误
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                refreshLayout.setRefreshing(false);
            }
        } else {
            // Non-article pages have no comment bar and no server lookups, so the spinner is
            // simply cleared.
            bottomCommentLayout.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }
    }

    private void showShareDialog()
    {
        // The share card uses pageUrl, the current title bar text and indexPicUrl as the
        // thumbnail, with a description built from the app name.
        UMWeb web = new UMWeb(pageUrl);
        web.setTitle(UITitle.getText().toString());//标题
        web.setThumb(new UMImage(Activity_webview.this, indexPicUrl));  //缩略图
        web.setDescription("分享自 " + getResources().getString(R.string.app_name) + "   ");//描述
        shareAction = new ShareAction(Activity_webview.this)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.EMAIL)
                .withMedia(web)
                .withText(UITitle.getText().toString())
                .setCallback(new ShareCallback(Activity_webview.this));

        // The ShareAction is kept in a field so onDestroy can close it and drop its callback.
        shareAction.open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI first, so share logins that return through this
        // activity can complete.
        UMShareAPI.get(Activity_webview.this).onActivityResult(requestCode, resultCode, data);

        // Only a login started from here (request 100) that returns result 101 counts. Articles
        // then show the spinner and fetch count and favourite state again, and the page is asked
        // to run its login_reload script.
        if (requestCode == 100 && resultCode == 101) {
            if (isArticle) {
                refreshLayout.setRefreshing(true);
                loadPageInfo();
            }
            webView.loadUrl("javascript: login_reload()");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_SNS_IMAGE_SHARE_PERMISSION) {
            // Empty result arrays, which Android gives when the request is interrupted, are
            // ignored, and the share does not open.
            if (grantResults.length > 0 && permissions.length > 0) {
                //申请结果
                if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showShareDialog();
                } else {
                    // If a rationale may still be shown, a dialog explains the need and asks
                    // again. Otherwise only a toast is shown, and the share is dropped.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Activity_webview.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showPermissionDialog("分享图片生成缩略图,需开启读写设备存储权限",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat
                                                .requestPermissions(Activity_webview.this,
                                                        new String[]
                                                                {Manifest.permission
                                                                        .WRITE_EXTERNAL_STORAGE},
                                                        REQUEST_SNS_IMAGE_SHARE_PERMISSION);
                                    }
                                });
                    } else {
                        Toast.makeText(Activity_webview.this, "无读写设备存储权限", Toast.LENGTH_SHORT)
                                .show();
                    }
                }

            }
        } else if (requestCode == REQUEST_GEO_PERMISSION) {
            if (grantResults.length > 0 && permissions.length > 0) {
                //申请结果
                if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The parked origin is allowed. Calling the client's prompt again then finds
                    // the permission granted, invokes the callback once more and passes it to the
                    // default handler.
                    geoCallback.invoke(geoOrigin, true, false);
                    chromeClient.onGeolocationPermissionsShowPrompt(geoOrigin, geoCallback);
                } else {
                    // On a denial, the same rationale-or-toast handling as for storage applies.
                    // The parked callback is then not invoked.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Activity_webview.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showPermissionDialog("使用定位需开启相关权限", new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat
                                        .requestPermissions(Activity_webview.this,
                                                new String[]
                                                        {Manifest.permission
                                                                .ACCESS_FINE_LOCATION},
                                                REQUEST_GEO_PERMISSION);
                            }
                        });
                    } else {
                        Toast.makeText(Activity_webview.this, "无定位权限", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page name depends on isArticle and must match the name passed to onPageEnd
        // in onPause, so each visit is recorded as one page.
        if (isArticle) {
            MobclickAgent.onPageStart("Webview_文稿页");
        } else {
            MobclickAgent.onPageStart("Webview");
        }
        MobclickAgent.onResume(Activity_webview.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isArticle) {
            MobclickAgent.onPageEnd("Webview_文稿页");
        } else {
            MobclickAgent.onPageEnd("Webview");
        }
        MobclickAgent.onPause(Activity_webview.this);
    }

    /**
     * The positive button runs the caller's listener, usually to ask for the permission again. The
     * null negative listener just dismisses the dialog.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener
            onClickListener) {
        new AlertDialog.Builder(Activity_webview.this)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("确定", onClickListener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * Fullscreen state: customViewCallback, fullscreenHolder and customView are set together in
     * onShowCustomView and cleared in onHideCustomView. A non-null customView means a custom view
     * is currently shown.
     */
    WebChromeClient.CustomViewCallback customViewCallback;
    LinearLayout fullscreenHolder;
    View customView;
    private WebChromeClient chromeClient;
    /**
     * The geolocation origin and callback, parked while location permission is requested, and used
     * again when the result arrives.
     */
    GeolocationPermissions.Callback geoCallback;
    String geoOrigin;
    private ShareAction shareAction;
    private JsBridge jsBridge;

    /**
     * Cancels every tag this activity uses: 41 comment count, 42 favourite state, 43 add
     * favourite, 44 delete favourite, 45 submit comment. It only works through the OkHttpUtils
     * singleton, which is why it can be static.
     */
    static void cancelRequests() {
        OkHttpUtils.getInstance().cancelTag(41);
        OkHttpUtils.getInstance().cancelTag(45);
        OkHttpUtils.getInstance().cancelTag(44);
        OkHttpUtils.getInstance().cancelTag(43);
        OkHttpUtils.getInstance().cancelTag(42);
    }

}
