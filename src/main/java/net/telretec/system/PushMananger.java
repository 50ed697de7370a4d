/*
 * Builds and posts the "downloaded, tap to install" notification for a DownloadApk. The install
 * intent comes from FileUtil for the file at DownloadService's path. The link's hash code serves
 * as both the PendingIntent request code and the notification id, so a repeat for the same link
 * replaces the earlier notification.
 */
package net.telretec.system;

import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.io.File;

import net.telretec.R;
import net.telretec.model.DownloadApk;
import net.telretec.service.DownloadService;
import net.telretec.utils.FileUtil;

/**
 * Posts the notifications the app sends on its own.
 */
public class PushMananger {

    private static PushMananger ourInstance = new PushMananger();

    public static PushMananger getInstance() {
        return ourInstance;
    }

    private PushMananger() {
    }

    /**
     * Tells that the app is downloaded; tapping the notification installs it.
     */
    public void pushMessageWrap(DownloadApk downloadApk, Context context) {
        File apk = new File(DownloadService.getDownloadPath(downloadApk));
        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent with the same request code and
        // replaces its extras with those of the new intent.
        PendingIntent installIntent = PendingIntent.getActivity(context, downloadApk.link.hashCode(),
                FileUtil.getInstallIntent(apk), PendingIntent.FLAG_UPDATE_CURRENT);
        // appInfo must be non-null, since its name supplies both the title and the text.
        // setAutoCancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(downloadApk.appInfo.name)
                .setContentText(downloadApk.appInfo.name + " downloaded, tap to install")
                .setAutoCancel(true)
                .setContentIntent(installIntent);
        NotificationManagerCompat.from(context).notify(downloadApk.link.hashCode(), builder.build());
    }
}
