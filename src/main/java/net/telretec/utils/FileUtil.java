/*
 * Helpers for downloaded files: the download folder, a readable progress string, and the
 * ACTION_VIEW intent that opens the package installer for an apk.
 */
package net.telretec.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

import net.telretec.service.DownloadService;

public class FileUtil {

    /**
     * The folder that DownloadService saves into, created if missing.
     */
    public static File getDownloadDir(Context context) {
        File dir = new File(DownloadService.getDownloadFolder());
        // mkdirs does nothing and returns false when the folder already exists, so repeated calls
        // are harmless.
        dir.mkdirs();
        return dir;
    }

    /**
     * @return the downloaded and the total size as text, such as "1.5MB/3.0MB"
     */
    public static String getDownloadPerSize(int soFar, int total) {
        // The two sizes are formatted separately, so their units can differ. For example, 512000
        // and 3145728 bytes give 500.0KB/3.0MB.
        return formatSize(soFar) + "/" + formatSize(total);
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024 * 1024) {
            // Below 1048576 bytes the size is shown in KB with one decimal, so 1536 bytes gives
            // 1.5KB. Locale.US keeps the decimal separator a dot whatever the device language.
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024f));
    }

    public static Intent getInstallIntent(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
        // Activity, such as the one behind PushMananger's PendingIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void installApp(Context context, File apk) {
        context.startActivity(getInstallIntent(apk));
    }
}
