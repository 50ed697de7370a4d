/*
 * Android service that runs app and data-archive downloads through FileDownloader. It is driven by
 * intents from the static intent* helpers, which onStartCommand dispatches by action. Each started
 * task gets its own DownloadCallBack, which writes the DownloadApk's status, size and progress to
 * DBManager and posts it on EventBus, while NotificationItem draws that task's notification. The
 * progress, connected and paused callbacks return early once DBManager has no record for the link,
 * so after removeApk deletes a record they no longer update it. On completion a data archive is
 * unzipped into its dataFilePath, while an apk is installed directly or announced and offered in a
 * dialog, depending on the KEY_AUTO_INSTALL preference.
 */
package net.telretec.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.i.core.utils.AppUtil;
import com.i.core.utils.LogUtil;
import com.i.core.utils.StringUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import net.telretec.AppApplication;
import net.telretec.R;
import net.telretec.model.DownloadApk;
import net.telretec.system.DBManager;
import net.telretec.system.PushMananger;
import net.telretec.system.event.DownloadNumberEvent;
import net.telretec.system.preference.AppPreferences;
import net.telretec.ui.home.MainActivity;
import net.telretec.utils.DialogUtil;
import net.telretec.utils.FileUtil;
import net.telretec.utils.FlurryUtil;
import net.telretec.utils.Util;

public class DownloadService extends Service {

    /**
     * Action strings matched by the switch in onStartCommand; an intent carrying any other action
     * does nothing.
     */
    public final static String ACTION_DOWNLOAD = "net.telretec.action_download";
    public final static String ACTION_PAUSE = "net.telretec.action_pause";
    public final static String ACTION_REMOVE = "net.telretec.action_remove";
    public final static String ACTION_CANCEL = "net.telretec.action_cancel";
    public final static String ACTION_DOWNLOAD_BROAD_CAST = "net.telretec.action_download_broad_cast";
    public final static String ACTION_PAUSE_ALL = "net.telretec.action_pause_all";
    public final static String ACTION_CANCEL_ALL = "net.telretec.action_cancel_all";
    /**
     * Extra keys; onStartCommand reads all of them for every intent, defaulting position to 0 and
     * the download id to -100 when absent.
     */
    public final static String EXTRA_APP_INFO = "extra_app_info";
    public final static String EXTRA_POSITION = "extra_position";
    public final static String EXTRA_TAG = "extra_tag";
    public final static String EXTRA_TAG_DOWNLOAD_ID = "extra_download_id";
    private static final String TAG = DownloadService.class.getSimpleName();
    private NotificationManagerCompat mNotificationManager;
    /**
     * Resolved and logged in onCreate; the paths given to FileDownloader come from
     * getDownloadFolder, not from this field.
     */
    private File mDownloadDir;
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Starts the service with ACTION_DOWNLOAD, then reports the start through FlurryUtil, flagging
     * whether appInfo.ad_url is non-empty. When fileType is 1, tag must hold the archive URL,
     * because download fetches from it.
     */
    public static void intentDownload(Context context, int position, String tag, DownloadApk downloadApk) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_TAG, tag);
        intent.putExtra(EXTRA_APP_INFO, downloadApk);
        context.startService(intent);

        FlurryUtil.downloadApk(downloadApk.appInfo.appid, !TextUtils.isEmpty(downloadApk.appInfo.ad_url));
    }

    /**
     * downloadId is the FileDownloader task id, which the pending callback stores in
     * downloadApk.downloadId.
     */
    public static void intentRemove(Context context, DownloadApk downloadApk, int downloadId) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_REMOVE);
        intent.putExtra(EXTRA_APP_INFO, downloadApk);
        intent.putExtra(EXTRA_TAG_DOWNLOAD_ID, downloadId);
        context.startService(intent);
    }

    /**
     * Only downloadId reaches pause; FileDownloader then calls that task's paused callback.
     */
    public static void intentPause(Context context, String tag, int downloadId) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_PAUSE);
        intent.putExtra(EXTRA_TAG, tag);
        intent.putExtra(EXTRA_TAG_DOWNLOAD_ID, downloadId);
        context.startService(intent);
    }

    public static void intentPauseAll(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_PAUSE_ALL);
        context.startService(intent);
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A null intent is ignored. All extras are read up front whatever the action, and the return
     * value is Service's default start mode.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {

            String action = intent.getAction();
            int position = intent.getIntExtra(EXTRA_POSITION, 0);
            DownloadApk downloadApk = (DownloadApk) intent.getSerializableExtra(EXTRA_APP_INFO);
            String tag = intent.getStringExtra(EXTRA_TAG);
            int downloadId = intent.getIntExtra(EXTRA_TAG_DOWNLOAD_ID, -100);

            switch (action){
                case ACTION_DOWNLOAD:
                    download(position, downloadApk, tag);
                    break;
                case ACTION_PAUSE:
                    pause(downloadId);
                    break;
                case ACTION_REMOVE:
                    removeApk(downloadApk, downloadId);
                    break;
                case ACTION_CANCEL:
                    cancel(tag);
                    break;
                case ACTION_PAUSE_ALL:
                    pauseAll();
                    break;
                case ACTION_CANCEL_ALL:
                    cancelAll();
                    break;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The record is deleted before the pause so that the paused callback that follows finds no
     * record and returns without writing status 4 back.
     */
    public void removeApk(DownloadApk downloadApk, int downloadId) {
        DBManager.getInstance().deleteDownloadApk(downloadApk);
        FileDownloader.getImpl().pause(downloadId);
    }

    /**
     * Example: name "Foo/Bar", fileType 1 and packageId "p" give <folder>/<StringUtil.md5 of
     * "p">_Foo_Bar_data.zip. The same DownloadApk must yield the same path, since download,
     * completed and the install step each rebuild it.
     */
    public static String getDownloadPath(DownloadApk downloadApk) {
        String appName = toFileNamePart(downloadApk.appInfo.name);
        String name = appName + ".apk";
        if (downloadApk.fileType == 1) {
            name = appName + "_data.zip";
        }
        if (!TextUtils.isEmpty(downloadApk.packageId)) {
            name = StringUtil.md5(downloadApk.packageId) + "_" + name;
        }
        return getDownloadFolder() + "/" + name;
    }

    /**
     * String.valueOf turns a null name into "null". Both slash kinds become underscores, so the
     * name cannot add directory levels.
     */
    private static String toFileNamePart(String name) {
        return String.valueOf(name).replace('/', '_').replace('\\', '_');
    }

    /**
     * The DOWNLOAD_DIR preference (default Environment.DIRECTORY_DOWNLOADS, "Download") is taken
     * relative to the external storage root.
     */
    public static String getDownloadFolder() {
        String defaultPath = Environment.DIRECTORY_DOWNLOADS;
        String downloadFolder = AppPreferences.getInstance().mGlobal.getStringValue("DOWNLOAD_DIR", defaultPath);
        return Environment.getExternalStorageDirectory().getPath() + "/" + downloadFolder;
    }

    private void download(int position, DownloadApk downloadApk, String tag) {

        String url = downloadApk.link;
        if (downloadApk.fileType == 1) {
            // data archives are fetched from the link passed as tag
            url = tag;
        }

        // setAutoRetryTimes(3) lets FileDownloader retry a failing task up to three times before
        // error is called. Each start gets its own DownloadCallBack and notification helper, so
        // tasks keep separate state and notifications.
        FileDownloader.getImpl().create(url)
                .addHeader("User-Agent", "Android,ACMarket")
                .setPath(getDownloadPath(downloadApk))
                .setAutoRetryTimes(3)
                .setListener(new DownloadCallBack(downloadApk, new FileDownloadNotificationHelper<NotificationItem>()))
                .start();
        LogUtil.d("download out put path " + getDownloadPath(downloadApk));
    }

    private void pause(int downloadId) {
        FileDownloader.getImpl().pause(downloadId);
    }

    private void cancel(String tag) {

    }
    /**
     * Every running task is paused, and each task's DownloadCallBack.paused then records status 4
     * if its record still exists.
     */
    private void pauseAll(){
        Log.d("pause All","pause");
        FileDownloader.getImpl().pauseAll();
    }

    private void cancelAll() {

    }

    /**
     * Runs before the first onStartCommand, so these fields are set before any command arrives.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = NotificationManagerCompat.from(getApplicationContext());
        mDownloadDir = FileUtil.getDownloadDir(getApplicationContext());
        LogUtil.d("downloadDir" + mDownloadDir.getAbsolutePath());
    }

    @Override
    public void onDestroy() {
        Log.d("DownloadService Destory", "destory");
        super.onDestroy();
    }

    /**
     * Bridges FileDownloader events for one DownloadApk to the database, EventBus and
     * notifications. The DownloadApk passed in is changed in place by each callback, so fields set
     * in one callback, such as totalByte, are still there in later ones.
     */
    public class DownloadCallBack extends FileDownloadNotificationListener {

        private DownloadApk downloadApk;

        public DownloadCallBack(DownloadApk downloadApk, FileDownloadNotificationHelper<NotificationItem> helper) {
            super(helper);
            this.downloadApk = downloadApk;
        }

        /**
         * The FileDownloader id doubles as the notification id, so each update for a task replaces
         * the same notification.
         */
        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            return new DownloadService.NotificationItem(task.getDownloadId(), downloadApk.appInfo.name, downloadApk.appInfo.description);
        }

        /**
         * Status 1. The FileDownloader id is stored so that later pause and remove intents can
         * address this task. downloadApk is posted here and again inside sendBroadCast, which also
         * posts the downloading count for status 1.
         */
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            downloadApk.status = 1;
            downloadApk.downloadId = task.getDownloadId();

            LogUtil.d("download size " + totalBytes);
            DBManager.getInstance().updateDownloadApk(downloadApk);

            EventBus.getDefault().post(downloadApk);
            sendBroadCast(downloadApk);

        }

        /**
         * Returns early when the record was deleted, as removeApk does. totalByte saved here is
         * what completed uses later for the final size.
         */
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            if (DBManager.getInstance().getDownloadApk(downloadApk.link) == null) {
                return;
            }
            downloadApk.status = 3;
            downloadApk.downloadPerSize = FileUtil.getDownloadPerSize(soFarBytes, totalBytes);
            downloadApk.downloadId = task.getDownloadId();
            downloadApk.totalByte = totalBytes;
            // The float math keeps 100 * soFarBytes from overflowing int on large files. For
            // example, 512 of 2048 bytes gives 25, and the cast truncates 99.9 to 99. A total of 0
            // or less keeps the previous progress.
            if (totalBytes > 0) {
                downloadApk.progress = (int) (100f * ((float) soFarBytes / totalBytes));
            }
            LogUtil.d("downloadApk progress" + downloadApk.progress);
            DBManager.getInstance().updateDownloadApk(downloadApk);
            sendBroadCast(downloadApk);

        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            super.blockComplete(task);
        }

        /**
         * Status 6 and progress 100 are published first. The size text is refreshed only if a
         * progress callback saw a positive total, otherwise it stays as it was.
         */
        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            downloadApk.status = 6;
            // update size
            downloadApk.progress = 100;
            if (downloadApk.totalByte > 0) {
                downloadApk.downloadPerSize = FileUtil.getDownloadPerSize(downloadApk.totalByte, downloadApk.totalByte);
            }
            DBManager.getInstance().updateDownloadApk(downloadApk);
            sendBroadCast(downloadApk);

            FlurryUtil.downloadFinished(downloadApk);
            // data archives are unpacked, apks are installed or offered for install
            if (downloadApk.fileType == 1) {
                String downloadPath = getDownloadPath(downloadApk);

                try {
                    // Unzips into dataFilePath, giving status 7 on success or 2 on any exception.
                    // A second update and broadcast then publish this outcome after the status-6
                    // one.
                    com.i.core.utils.FileUtil.ZipUtil.decompress(new File(downloadPath), downloadApk.dataFilePath);
                    downloadApk.status = 7;
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadApk.status = 2;
                }
                DBManager.getInstance().updateDownloadApk(downloadApk);
                sendBroadCast(downloadApk);
            } else if (!AppPreferences.getInstance().mGlobal.getBoolValue("KEY_AUTO_INSTALL", true)) {

                PushMananger.getInstance().pushMessageWrap(downloadApk, AppApplication.getContext());

                if (Util.isRunningForeground(DownloadService.this)) {
                    if (AppUtil.getTopActivity() != null) {
                        // runOnUiThread puts the dialog on the activity's UI thread, whatever
                        // thread this callback runs on.
                        AppUtil.getTopActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.showInstallDialog(AppUtil.getTopActivity(), downloadApk);
                            }
                        });
                    }
                }

            } else {
                // Auto-install hands installApp the file at the same rebuilt path.
                FileUtil.installApp(DownloadService.this, new File(getDownloadPath(downloadApk)));
                FlurryUtil.installApk(downloadApk);
            }
        }

        /**
         * Looks the record up by link and stops if it was removed. Otherwise status 4 is saved
         * with a size text from the bytes so far, and progress is left unchanged.
         */
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
            DownloadApk pausedApk = DBManager.getInstance().getDownloadApk(downloadApk.link);
            if(pausedApk==null){
                return;
            }
            downloadApk.status = 4;
            downloadApk.downloadPerSize = FileUtil.getDownloadPerSize(soFarBytes, totalBytes);
            DBManager.getInstance().updateDownloadApk(downloadApk);
            sendBroadCast(downloadApk);

        }

        /**
         * Status 2 is saved without the record check that progress, paused and connected make.
         */
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            downloadApk.status = 2;
            DBManager.getInstance().updateDownloadApk(downloadApk);
            sendBroadCast(downloadApk);

            try {
                // The host is reported only when the task URL parses and has a non-empty host; a
                // malformed URL is just printed.
                URL url = new URL(task.getUrl());
                if (url != null) {
                    String host = url.getHost();
                    if (!TextUtils.isEmpty(host)) {
                        FlurryUtil.downloadFail(downloadApk.appInfo.appid, host);
                    }
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }

        }

        @Override
        protected void warn(BaseDownloadTask task) {
            super.warn(task);
        }

        /**
         * Sets status 3 when the connection opens, so a resumed task (isContinue) shows its
         * existing soFarBytes size before the first progress event.
         */
        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            if (DBManager.getInstance().getDownloadApk(downloadApk.link) == null) {
                return;
            }
            downloadApk.status = 3;
            downloadApk.downloadPerSize = FileUtil.getDownloadPerSize(soFarBytes, totalBytes);
            DBManager.getInstance().updateDownloadApk(downloadApk);
            sendBroadCast(downloadApk);
        }

        /**
         * Every call posts the DownloadApk. Only statuses 1 and 6 also post a DownloadNumberEvent
         * with DBManager's downloading count, so listeners to the count hear about start and
         * completion but not pause, error or unzip results.
         */
        private void sendBroadCast(DownloadApk downloadApk) {
            EventBus.getDefault().post(downloadApk);
            if(downloadApk.status==1){
                EventBus.getDefault().post(new DownloadNumberEvent(DBManager.getInstance().getDownloadingCount()));
            }else if(downloadApk.status==6){
                EventBus.getDefault().post(new DownloadNumberEvent(DBManager.getInstance().getDownloadingCount()));
            }
        }
    }

    /**
     * Notification for one task, built by DownloadCallBack.create and redrawn through show. Its
     * constructor is private, so only the enclosing service can create one.
     */
    public static class NotificationItem extends BaseNotificationItem {
        NotificationCompat.Builder builder;
        PendingIntent pendingIntent;

        private NotificationItem(int id, String title, String desc) {
            super(id, title, desc);
            // A tap opens MainActivity. The intents and request code 0 are the same for every
            // item, so all items share one PendingIntent, which FLAG_UPDATE_CURRENT refreshes.
            Intent[] intentList = {
                    Intent.makeMainActivity( new ComponentName(AppApplication.getContext(), MainActivity.class))};
            pendingIntent = PendingIntent.
                    getActivities( AppApplication.getContext(), 0,intentList, PendingIntent.FLAG_UPDATE_CURRENT);

            this.builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext());

            // Ongoing means the user cannot swipe it away. The title is fixed and the app name
            // goes in the content text.
            this.builder
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setContentTitle("ACMarket")
                    .setContentText(this.getTitle())
                    .setContentIntent(this.pendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)
            ;
        }

        /**
         * Appends a status word to the app name, or a percentage while in progress. Unlisted
         * statuses show the bare name. The ticker is set only when the status changes, not on
         * every progress tick, and setProgress is indeterminate whenever isShowProgress is false.
         */
        @Override
        public void show(boolean statusChanged, int status, boolean isShowProgress) {
            String desc = this.getTitle();
            switch (status) {
                case FileDownloadStatus.warn:
                    desc = desc + " warn";
                    break;
                case FileDownloadStatus.completed:
                    desc = desc + " completed";
                    break;
                case FileDownloadStatus.paused:
                    desc = desc + " paused";
                    break;
                case FileDownloadStatus.error:
                    desc = desc + " error";
                    break;
                case FileDownloadStatus.pending:
                    desc = desc + " pending";
                    break;
                case FileDownloadStatus.progress:
                    if (this.getTotal() > 0) {
                        // Float division avoids integer truncation: 3 of 12 MB is 0 in int math
                        // but 25% here.
                        desc = desc + " " + (int) (((float) this.getSofar() / (float) this.getTotal()) * 100) + "%";
                    }
                    break;
                case FileDownloadStatus.retry:
                    desc = desc + " retry";
                    break;
            }

            this.builder
                    .setContentTitle("ACMarket")
                    .setContentText(desc);
            if (statusChanged) {
                this.builder.setTicker(desc);
            }
            this.builder.setProgress(this.getTotal(), this.getSofar(), !isShowProgress);
            this.getManager().notify(this.getId(), this.builder.build());
        }
    }
}
