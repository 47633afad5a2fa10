// Stand-in for the multi-image-selector library: its permission rationale dialog.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class PermissionRationaleDialog {
    /** Shows the rationale; its positive button runs the listener (which asks for the permission again). */
    public static void show(Activity activity, String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
