/*
 * Shows a modal install prompt for a finished download on the given Activity. The positive button
 * passes the file at DownloadService's path to FileUtil.installApp; the negative button only
 * closes the dialog.
 */
package net.telretec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

import net.telretec.model.DownloadApk;
import net.telretec.service.DownloadService;

public class DialogUtil {

    /**
     * Asks whether to install the downloaded app; the positive button installs it.
     */
    public static void showInstallDialog(final Activity activity, final DownloadApk downloadApk) {
        // The activity must still have a live window for the dialog to attach to, and appInfo must
        // be non-null because its name is the title.
        new AlertDialog.Builder(activity)
                .setTitle(downloadApk.appInfo.name)
                .setMessage("Download finished. Install now?")
                .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The captured activity and downloadApk are final so the anonymous
                        // listener can use them. The file path is resolved when the button is
                        // clicked, not when the dialog is shown.
                        FileUtil.installApp(activity, new File(DownloadService.getDownloadPath(downloadApk)));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
