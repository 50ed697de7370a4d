/*
 * Drives DownloadService end to end under Robolectric against two local HTTP servers: the
 * StoreServer, which serves apk and archive files named after its catalogue's apps, and a
 * MockWebServer slow enough for downloads to be caught midway. Each test queues work through
 * DownloadService's static intent methods. The until helper then plays the Android host: it starts
 * the queued services and drains the main looper until a condition holds. Results are read from
 * three places: the record DBManager keeps per link, the statuses and download counts delivered
 * over EventBus into posted and numbers, and the notifications and activities Robolectric records.
 * setUp clears the DBManager and AppPreferences singletons and starts both servers; tearDown stops
 * them.
 */
package net.telretec.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;

import com.i.api.model.AppDetailInfo;
import com.liulishuo.filedownloader.services.FileDownloadService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.telretec.model.DownloadApk;
import net.telretec.system.DBManager;
import net.telretec.system.event.DownloadNumberEvent;
import net.telretec.system.preference.AppPreferences;
import net.telretec.ui.home.MainActivity;

import okhttp3.mockwebserver.*;
import okio.Buffer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stub.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the onEvent methods in arrival order: posted gets the status of every DownloadApk
     * posted, numbers every download count.
     */
    private final List<Integer> posted = new ArrayList<>(), numbers = new ArrayList<>();
    private final StoreServer store = new StoreServer(0);
    private final MockWebServer slow = new MockWebServer();

    /**
     * EventBus in this package finds subscriber methods by the name onEvent and their parameter
     * type, so these two need no annotation.
     */
    public void onEvent(DownloadApk apk) {
        posted.add(apk.status);
    }

    public void onEvent(DownloadNumberEvent event) {
        numbers.add(event.number);
    }

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{DBManager.class, AppPreferences.class}) { // drop the last test's app
            Field f = c.getDeclaredField("ourInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The port passed to StoreServer is 0, so start binds a free loopback port, and getUrl
        // reports the port actually bound.
        store.start();
        // 900 KB streamed at 160 KB/s
        slow.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every path gets the same zero-filled body. At 16 KB per 100 ms, 900 KB takes
                // about 5.6 s, so a download stays in progress long enough to be paused or
                // removed.
                return new MockResponse().setBody(new Buffer().write(new byte[900 * 1024]))
                        .throttleBody(16 * 1024, 100, TimeUnit.MILLISECONDS);
            }
        });
        slow.start();
        // Registered per test and unregistered in tearDown, so events from one test never land in
        // another test's lists.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        store.stop();
        slow.shutdown();
    }

    /**
     * The appid is used as the package id too, and the name "Name of <appid>" is the text note()
     * looks for in notifications.
     */
    private DownloadApk apk(String appid, String link) {
        DownloadApk apk = new DownloadApk();
        apk.appInfo = new AppDetailInfo();
        apk.appInfo.appid = apk.packageId = appid;
        apk.appInfo.name = "Name of " + appid;
        apk.link = link;
        return apk;
    }

    /** Plays the host: runs the services started and the main looper until done holds. */
    private void until(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of at least 20 ms each, so a condition that never holds fails the
        // test after 10 s or more.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Robolectric only records started services, so this loop runs each recorded intent on
            // a fresh instance. Intents for DownloadService go to DownloadService, and every other
            // one goes to the downloader library's SharedMainProcessService.
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                Class<? extends Service> c = s.getComponent().getClassName().equals(DownloadService.class.getName())
                        ? DownloadService.class : FileDownloadService.SharedMainProcessService.class;
                Robolectric.buildService(c, s).create().startCommand(0, 1);
            }
            // Runs the due and delayed tasks on the main looper, where callbacks to the main
            // thread land. The sleep then lets the download threads move on.
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static int status(DownloadApk apk) {
        // Looks the record up by link. -1 means there is no record, as after a removal.
        DownloadApk record = DBManager.getInstance().getDownloadApk(apk.link);
        return record == null ? -1 : record.status;
    }

    /** The notification whose title or text names the app, or null. */
    private Notification note(DownloadApk apk) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // A missing title or text is joined as the string null, which still lets the other
            // part match.
            String text = n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (text.contains(apk.appInfo.name)) return n;
        }
        return null;
    }

    private static void assertInstalls(DownloadApk apk, Intent intent) {
        // An install request is a VIEW of the file URI at the path DownloadService.getDownloadPath
        // gives for this request, with the apk MIME type.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(new File(DownloadService.getDownloadPath(apk))), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void downloadsApkRecordsItCountsAndInstalls() throws Exception {
        DownloadApk apk = apk("org.example.notes", store.getUrl() + "/files/org.example.notes.apk");
        // The store answers /files/<appid>.apk for an app in its catalogue with 200 KB of bytes,
        // hence the 204800-byte length checked once status 6 is reached.
        DownloadService.intentDownload(app, 0, "tag", apk);
        until(() -> status(apk) == 6);
        assertEquals(200 * 1024, new File(DownloadService.getDownloadPath(apk)).length());
        // The count of running downloads seen over EventBus is 1 at first and 0 at the end.
        assertEquals(Arrays.asList(1, 0), Arrays.asList(numbers.get(0), numbers.get(numbers.size() - 1)));
        // KEY_AUTO_INSTALL is left unchanged here, and the test expects the service to start the
        // install itself.
        assertInstalls(apk, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dataArchiveFromTagIsUnpacked() throws Exception {
        DownloadApk apk = apk("org.example.chess", store.getUrl() + "/files/org.example.chess.apk"); // not a zip
        apk.fileType = 1;
        apk.dataFilePath = new File(app.getFilesDir(), "games").getPath();
        // The archive URL is passed as the tag, with fileType 1 and a dataFilePath. The test
        // expects status 7 to be posted once the archive's appid/readme.txt and appid/data.bin
        // entries sit under dataFilePath/appid.
        DownloadService.intentDownload(app, 0, store.getUrl() + "/files/org.example.chess_data.zip", apk);
        until(() -> posted.contains(7));
        File dir = new File(apk.dataFilePath, "org.example.chess");
        assertEquals("Game data for org.example.chess\n", new String(Files.readAllBytes(new File(dir, "readme.txt").toPath())));
        // 4096 bytes is the size of the data.bin entry the store writes into every game archive.
        assertEquals(4096, new File(dir, "data.bin").length());
    }

    @Test
    public void withoutAutoInstallNotifiesAndAsks() throws Exception {
        // commit writes synchronously, so the setting is in place before the download starts.
        app.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putBoolean("KEY_AUTO_INSTALL", false).commit();
        // Opens a screen first, so there is a running activity for the install dialog the test
        // waits for.
        Robolectric.buildActivity(MainActivity.class).setup();
        DownloadApk apk = apk("org.example.todo", store.getUrl() + "/files/org.example.todo.apk");
        DownloadService.intentDownload(app, 0, "tag", apk);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The notification's tap action must carry the same install intent the dialog's positive
        // button starts.
        Intent install = shadowOf(note(apk).contentIntent).getSavedIntent();
        assertInstalls(apk, install);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the started activity is read.
        ShadowLooper.idleMainLooper();
        // filterEquals compares action, data, type, component and categories, but not extras.
        assertTrue(install.filterEquals(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void notificationTapOpensMainThenPauseAndPauseAll() throws Exception {
        DownloadApk a = apk("org.example.camera", slow.url("/camera.apk").toString());
        DownloadApk b = apk("org.example.racer", slow.url("/racer.apk").toString());
        DownloadService.intentDownload(app, 0, "a", a);
        DownloadService.intentDownload(app, 1, "b", b);
        // Both slow downloads are in progress (status 3), and a is already shown in a
        // notification.
        until(() -> status(a) == 3 && status(b) == 3 && note(a) != null);
        shadowOf(app).checkActivities(true); // as a device does: only activities can start
        // With activity checks on, the tap has to resolve to MainActivity for the send to start
        // anything.
        note(a).contentIntent.send();
        assertEquals(new ComponentName(app, MainActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
        // A pause is addressed by the downloadId on the stored record, not by link.
        DownloadService.intentPause(app, "a", DBManager.getInstance().getDownloadApk(a.link).downloadId);
        until(() -> status(a) == 4);
        // Pausing a must leave b running; only intentPauseAll stops b.
        assertEquals(3, status(b));
        DownloadService.intentPauseAll(app);
        until(() -> status(b) == 4);
    }

    @Test
    public void removeDeletesRecordForGood() throws Exception {
        DownloadApk apk = apk("org.example.weather", slow.url("/weather.apk").toString());
        DownloadService.intentDownload(app, 0, "tag", apk);
        until(() -> status(apk) == 3 && note(apk) != null);
        Thread.sleep(300); // progress callbacks pile up on the main looper
        DownloadService.intentRemove(app, apk, DBManager.getInstance().getDownloadApk(apk.link).downloadId);
        // The remove command runs here, before until drains the looper. The progress callbacks
        // queued during the sleep therefore run after the record is deleted, and the test expects
        // them not to bring it back.
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        until(() -> note(apk) == null); // the queued callbacks and the pause callback have run
        assertEquals(-1, status(apk));
    }

    @Test
    public void missingFileIsAnError() throws Exception {
        DownloadApk apk = apk("org.example.gone", store.getUrl() + "/files/org.example.gone.apk");
        DownloadService.intentDownload(app, 0, "tag", apk);
        // The store answers 404 for a file it cannot match to an app, and the test expects the
        // record to end at status 2.
        until(() -> status(apk) == 2);
    }
}
