// Stand-in for the multi-image-selector library: asks for storage access, then opens the picture picker.
package me.nereo.multi_image_selector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class MultiImageSelector {
    /** The request code under which the picker is started; its caller reads the result under it. */
    public static final int REQUEST_IMAGE = 104;

    private int maxCount = 9;
    private ArrayList<String> originData;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** Picker option; this picker has a single mode (several pictures, no camera), so it keeps it. */
    public MultiImageSelector b() {
        return this;
    }

    /** Picker option; this picker has a single mode (several pictures, no camera), so it keeps it. */
    public MultiImageSelector c() {
        return this;
    }

    /** The most pictures that can be ticked. */
    public MultiImageSelector count(int count) {
        maxCount = count;
        return this;
    }

    /** The pictures ticked when the picker opens. */
    public MultiImageSelector origin(ArrayList<String> images) {
        originData = images;
        return this;
    }

    /** Asks for READ_EXTERNAL_STORAGE under permissionCode when it is not granted, else opens the picker. */
    public void start(Activity activity, int permissionCode) {
        // In the library, start uses its second argument as the picker's request code and only
        // shows a toast when storage access is missing. This stub uses that argument as the
        // permission request code and always starts the picker under REQUEST_IMAGE.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionCode);
            return;
        }
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
        if (originData != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, originData);
        }
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }
}
