/*
 * Shows a splash image with a countdown, then opens Activity_home, while a background request may
 * replace the cached splash image and offer an app update. The countdown is a self-rescheduling
 * handler message. It runs only while the activity is resumed, no update dialog is open and the
 * phone-state permission step is finished. onCreate, onResume, onRequestPermissionsResult and the
 * dialog buttons each set one of these flags and then restart the countdown only if the other two
 * already allow it. onPause stops the countdown without resetting it, so it continues from the
 * same number on resume.
 */
package com.dramedex.bbs.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dramedex.bbs.R;
import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.broadcastreceiver.BroadcastReceiver_Download;
import com.dramedex.bbs.util.AppUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import me.nereo.multi_image_selector.PermissionRationaleDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_welcome extends BaseActivity implements View.OnClickListener {
    /**
     * paused starts true so onCreate never starts the countdown itself; the first start comes from
     * onResume at the earliest. permissionGranted means the permission step is over, even when
     * access was refused.
     */
    boolean paused = true, updating = false, permissionGranted = false;

    private ImageView welcomeImage;
    /**
     * Set once the splash image has loaded or failed. It controls whether the skip control may
     * appear and whether back presses are honoured.
     */
    private boolean skipVisible = false;
    String tempDir;
    /**
     * The number currently shown. It keeps its value across pause and resume.
     */
    private int countdown;
    private TextView countText;
    AlertDialog updateDialog;
    /**
     * Message 1003 is the countdown tick. Every start path sends it with no delay, and the tick
     * reschedules itself one second later.
     */
    Handler handler = new Handler() {
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    // The skip control is shown here only if the image finished before the
                    // permission step did, because the image callback skips that case.
                    if (countdown == 3 && skipVisible)
                        findViewById(R.id.ll_skip).setVisibility(View.VISIBLE);
                    countText.setText(String.valueOf(countdown));
                    // Starting from 3, the ticks show 3, 2, 1 and then 0, and the fourth tick
                    // opens the home screen. That is about three seconds after the first tick.
                    if (countdown > 0) {
                        countdown--;
                        handler.sendEmptyMessageDelayed(1003, 1000);
                    } else {
                        Intent mIntent = new Intent();
                        mIntent.setClass(Activity_welcome.this, Activity_home.class);
                        startActivity(mIntent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected final String getPageName() {
        return "欢迎页";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        welcomeImage = (ImageView) findViewById(R.id.iv_welcome);
        countText = (TextView) findViewById(R.id.tv_count);
        tempDir = AppUtils.getDirPath(this, "temp");
        // A previously downloaded splash image is preferred. A newly fetched image only appears on
        // a later launch, because it is saved after this load has started.
        File tempFile = new File(tempDir, "img_welcome.jpg");
        if (tempFile.exists()) {
            // If the cached file can't be decoded, the bundled image is shown instead. Caching is
            // off so the file on disk is always read fresh.
            Picasso.with(this).load(tempFile).noFade().error(R.drawable.img_welcome).fit()
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .config(Bitmap.Config.RGB_565).into(welcomeImage, new ImageLoadCallback());
        } else {
            Picasso.with(this).load(R.drawable.img_welcome).noFade().fit()
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .config(Bitmap.Config.RGB_565).into(welcomeImage, new ImageLoadCallback());
        }
        findViewById(R.id.ll_skip).setOnClickListener(this);
        countdown = 3;
        // The response is expected to be JSON with indexjpg, versioncode, versionname and
        // downloadurl. Image refresh and update check run independently, and either can fail
        // silently.
        OkHttpUtils.post().url("http://app.example/gov/getindexjpg").addParams("appid", "1").tag(this).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public final void onResponse(String response, int id) {
                JSONObject resJson = null;
                try {
                    resJson = new JSONObject(response);
                    String jpgUrl = resJson.getString("indexjpg");
                    // The image is fetched only when the URL is non-empty and differs from the
                    // last one saved successfully, so the same image is not downloaded twice.
                    if (!TextUtils.isEmpty(jpgUrl) && !jpgUrl.equals(MyApplication.getWelcomePrefs().getString("img_welcome_url", ""))) {
                        // The download goes to a separate temp name and is then copied over the
                        // real file, so a partial download never replaces the image the splash
                        // reads.
                        OkHttpUtils.get().url(jpgUrl).build().execute(new com.zhy.http.okhttp.callback.FileCallBack(tempDir, "img_welcome_temp.jpg") {
                            @Override
                            public final void onResponse(File response, int id) {
                                FileChannel inChannel = null, outChannel = null;
                                try {
                                    File tempFile = new File(tempDir, "img_welcome.jpg");
                                    inChannel = new FileInputStream(response).getChannel();
                                    outChannel = new FileOutputStream(tempFile).getChannel();
                                    outChannel.transferFrom(inChannel, 0, inChannel.size());
                                    // The URL is saved only after the copy has completed. If the
                                    // copy throws, the stored URL stays old and the next launch
                                    // tries again.
                                    SharedPreferences.Editor editor = MyApplication.getWelcomePrefs().edit();
                                    editor.putString("img_welcome_url", jpgUrl);
                                    editor.apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    try {
                                        if (inChannel != null)
                                            inChannel.close();
                                        if (outChannel != null)
                                            outChannel.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // A failed image download is ignored. The stored URL is unchanged, so
                            // it is retried on the next launch.
                            @Override
                            public final void onError(Call call, Exception e, int id) {
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // resJson is only null when the body isn't valid JSON. A missing indexjpg key
                // still lets the version check run.
                if (resJson != null) {
                    try {
                        // A non-numeric versioncode throws NumberFormatException and is caught
                        // below, and no dialog appears.
                        if (Integer.parseInt(resJson.getString("versioncode")) > AppUtils.getVersionCode(Activity_welcome.this)) {
                            final String versionName = resJson.getString("versionname");
                            final String downloadUrl = resJson.getString("downloadurl");
                            String msgStr = "当前版本: " + AppUtils.getVersionName(Activity_welcome.this) + "\r\n新版本: " + versionName + "\r\n是否确定更新?";
                            // Setting updating and removing pending ticks freezes the countdown at
                            // its current value until a dialog button is pressed.
                            updating = true;
                            handler.removeMessages(1003);
                            // The dialog can't be cancelled, so only the two buttons clear
                            // updating. Without them the countdown would never resume.
                            updateDialog = new AlertDialog.Builder(Activity_welcome.this)
                                    .setTitle("软件更新")
                                    .setMessage(msgStr)
                                    .setCancelable(false)
                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        public final void onClick(DialogInterface dialog, int which) {
                                            Toast.makeText(Activity_welcome.this, "开始下载", Toast.LENGTH_SHORT).show();
                                            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                            Uri uri = Uri.parse(downloadUrl);
                                            // The APK is saved in the same temp directory, named
                                            // from the app name plus the version name, for example
                                            // app name, then "_v2.1", then ".apk".
                                            Uri destinationUri = Uri.fromFile(new File(tempDir, getResources().getString(R.string.app_name) + "_v" + versionName + ".apk"));
                                            DownloadManager.Request request = new DownloadManager.Request(uri);
                                            request.setTitle(getResources().getString(R.string.app_name));
                                            request.setDescription("v" + versionName);
                                            request.setAllowedOverMetered(true);
                                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setMimeType("application/vnd.android.package-archive");
                                            request.allowScanningByMediaScanner();
                                            request.setVisibleInDownloadsUi(true);
                                            request.setDestinationUri(destinationUri);
                                            long downloadId = dm.enqueue(request);
                                            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                                            // The receiver is given the enqueued id so it can
                                            // match the completion broadcast to this download.
                                            BroadcastReceiver_Download receiver = new BroadcastReceiver_Download(downloadId);
                                            /**注册*/
                                            getApplicationContext().registerReceiver(receiver, filter);
                                            // The countdown resumes without waiting for the
                                            // download. It restarts here only if the activity is
                                            // resumed and the permission step is done; otherwise
                                            // onResume or the permission result restarts it.
                                            updating = false;
                                            if (!paused && permissionGranted)
                                                handler.sendEmptyMessage(1003);
                                        }
                                    })
                                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        public final void onClick(DialogInterface dialog, int which) {
                                            updating = false;
                                            if (!paused && permissionGranted)
                                                handler.sendEmptyMessage(1003);
                                        }
                                    }).show();
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed request leaves the countdown running as normal.
            @Override
            public final void onError(Call call, Exception e, int id) {
            }
        });
        // The reported value is the last saved image URL, or a fixed label when none has been
        // saved.
        AppUtils.reportEvent(this, "引导页", MyApplication.getWelcomePrefs().getString("img_welcome_url", "本地加载"));
        // Request code 201 identifies this request in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 201);
        } else {
            permissionGranted = true;
            // paused is normally still true here, so this branch usually leaves starting the
            // countdown to onResume.
            if (!paused && !updating)
                handler.sendEmptyMessage(1003);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The countdown restarts from the remaining number because onPause only removes the
        // pending tick.
        paused = false;
        if (!updating && permissionGranted)
            handler.sendEmptyMessage(1003);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this, ticks would keep running in the background and could open the home screen
        // while the app is hidden.
        handler.removeMessages(1003);
        paused = true;
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before destruction keeps it from outliving its window.
        if (updateDialog != null && updateDialog.isShowing())
            updateDialog.dismiss();
        handler.removeMessages(1003);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty result arrays, which Android delivers when the request is interrupted, leave
        // permissionGranted false, so the countdown does not start.
        if (requestCode == 201) {
            if (grantResults.length > 0 && permissions.length > 0) {
                if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                    if (!paused && !updating)
                        handler.sendEmptyMessage(1003);
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    // Refusal with "don't ask again", where no rationale can be shown, is treated
                    // as finished so the splash does not stall forever.
                    Toast.makeText(getApplicationContext(), "读取手机状态权限已被禁止", Toast.LENGTH_SHORT).show();
                    permissionGranted = true;
                    if (!paused && !updating)
                        handler.sendEmptyMessage(1003);
                } else
                    PermissionRationaleDialog.show(this, "权限申请", "消息推送需开启手机状态读取权限", new DialogInterface.OnClickListener() {
                        // After the rationale dialog, the same request code is reused, so this
                        // callback runs again with the new result.
                        public final void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(Activity_welcome.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 201);
                        }
                    });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored until the splash image has finished loading or failing.
        if (skipVisible) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the skip control has this listener. finish() leads to onPause, which removes any
        // pending tick, so the home screen is not opened a second time.
        Intent mIntent = new Intent();
        mIntent.setClass(Activity_welcome.this, Activity_home.class);
        startActivity(mIntent);
        finish();
    }

    /**
     * Success and failure are handled the same way: either outcome makes skipping allowed. The
     * control is shown now only if the permission step is done; otherwise the countdown handler
     * shows it on its first tick.
     */
    private final class ImageLoadCallback implements Callback {
        @Override
        public final void onSuccess() {
            skipVisible = true;
            if (permissionGranted)
                findViewById(R.id.ll_skip).setVisibility(View.VISIBLE);
        }

        @Override
        public final void onError() {
            skipVisible = true;
            if (permissionGranted)
                findViewById(R.id.ll_skip).setVisibility(View.VISIBLE);
        }
    }
}
