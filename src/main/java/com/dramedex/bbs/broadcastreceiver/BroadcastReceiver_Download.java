/*
 * Reacts to download-complete broadcasts. It ignores any whose download id differs from the id
 * given at construction, and starts the package installer on the finished file. The receiver keeps
 * only that id and no other state.
 */
package com.dramedex.bbs.broadcastreceiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Waits for one download (the new version's APK) and, when it is complete, opens it for install.
 */
public class BroadcastReceiver_Download extends BroadcastReceiver {

    private final long downloadId;

    public BroadcastReceiver_Download(long downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                || intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // null when the download failed
        Uri uri = manager.getUriForDownloadedFile(downloadId);
        if (uri != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is required because a receiver's context is not an activity. The read grant
            // lets the installer open the content uri returned by DownloadManager.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }
    }
}
