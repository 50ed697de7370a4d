/*
 * Integration tests for the request classes. They run against a local StoreServer stub and, for
 * wire-level checks, OkHttp MockWebServer instances. setUp points RequestSettingStore's debug
 * server at the stub and builds a fresh activity as the result owner. fetch runs a request, waits
 * for Result to be filled, and asserts there was no error and that delivery happened on the main
 * thread. The tests cover the data each endpoint returns, the parameters and headers sent, the
 * failures that reach onFail, results dropped for dead owners, and the same-thread, synchronous
 * and cancel paths.
 */
package com.i.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.i.api.TokenException;
import com.i.api.model.AppDetailBaseModel;
import com.i.api.model.AppDetailInfo;
import com.i.api.model.AppListModel;
import com.i.api.model.ApiKitStore;
import com.i.api.model.CategoryModel;
import com.i.api.model.HomeBaseModel;
import com.i.api.model.HomeListAppModel;
import com.i.api.model.Link;
import com.i.api.model.MenuSettingList;
import com.i.api.model.VersionModel;
import com.i.api.model.base.BaseListModel;
import com.i.api.request.base.BaseCallback;
import com.i.api.request.base.BaseRequest;

import net.telretec.ui.home.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stub.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /**
     * One stub is shared by every test in the class; it is started before the first test and
     * stopped after the last.
     */
    private static StoreServer store;
    private Activity activity;

    /** Records what a request delivers, and on which thread. */
    static class Result<T> implements BaseCallback<T> {
        /**
         * The fields are volatile because callbacks may write them on a network thread while the
         * test thread polls them.
         */
        volatile boolean done;
        volatile T data;
        volatile Exception error;
        volatile Thread thread;

        @Override
        public void onCompleted(T data) {
            this.data = data;
            finish();
        }

        @Override
        public void onFail(Exception e) {
            error = e;
            finish();
        }

        /**
         * thread is written before done, so a waiter that sees done set also sees which thread
         * delivered.
         */
        private void finish() {
            thread = Thread.currentThread();
            done = true;
        }

        /** Lets the main looper run until the result arrives, or for at most about five seconds. */
        Result<T> await() throws InterruptedException {
            // Idling the main looper runs the messages that requests post to it, so callbacks
            // delivered on the main thread fire during the wait. If nothing arrives, the method
            // returns with done still false.
            for (int i = 0; i < 250 && !done; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    @BeforeClass
    public static void startStore() {
        // Port 0 asks for any free port; getUrl then reports the address actually chosen.
        store = new StoreServer(0);
        store.start();
    }

    @AfterClass
    public static void stopStore() {
        store.stop();
    }

    @Before
    public void setUp() {
        // Every test starts from the stub's address because some tests point the debug server at a
        // MockWebServer instead.
        RequestSettingStore.getInstance().setDebugServer(store.getUrl());
        // Each test gets a new, resumed activity, since resultIsDroppedOnceTheOwnerIsGone finishes
        // the one it is given.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private <T> T fetch(BaseRequest<T> request) throws InterruptedException {
        Result<T> result = new Result<>();
        request.run(activity, result);
        result.await();
        assertNull(result.error);
        // A successful fetch must call back on the main looper's thread, not on the thread that
        // did the network call.
        assertSame(Looper.getMainLooper().getThread(), result.thread);
        return result.data;
    }

    private static List<String> names(List<AppDetailInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppDetailInfo app : apps) {
            names.add(app.name);
        }
        return names;
    }

    @Test
    public void homePageGivesBannersSectionsAndPagesOfApps() throws Exception {
        // The counts and names expected here are the ones the stub serves.
        HomeBaseModel home = fetch(new HomeRequest());
        assertEquals(2, home.bannerList.size());
        assertEquals("Games", home.sectionList.get(1).title);
        assertEquals("Chess Master", home.sectionList.get(1).appList.get(0).name);

        HomeListAppModel page = fetch(new HomeAppListRequest(2));
        // The model echoes the requested page number in pageDivider.
        assertEquals(2, page.pageDivider.page);
        assertEquals("[Photo Camera, Chess Master, Street Racer]", names(page.appDetailInfoList).toString());
    }

    @Test
    public void browseGivesCategoriesAndFilteredPages() throws Exception {
        CategoryModel categories = fetch(new CategoryRequest());
        assertEquals("Photography", categories.apps[2]);
        assertEquals("Racing", categories.games[1]);

        AppListModel board = fetch(new AppListRequest("games", "new", "Board", 1));
        // For these arguments the stub returns only the two board games, in this order. With a
        // null third argument and page 2, it returns a single app.
        assertEquals("[Checkers, Chess Master]", names(board.appInfoList).toString());
        AppListModel apps = fetch(new AppListRequest("apps", "top", null, 2));
        assertEquals("[Photo Camera]", names(apps.appInfoList).toString());
        assertEquals("[Quick Notes, Todo Lists]", names(fetch(new SuggestRequest("Productivity")).appInfoList).toString());
    }

    @Test
    public void detailGivesInfoLinksAndScreenshotsAndUnknownIdFailsWithServerMessage() throws Exception {
        AppDetailBaseModel detail = fetch(new AppDetailRequest("org.example.chess"));
        assertEquals("Chess Master", detail.getAppDetailInfo().name);
        assertEquals(2, detail.screenshots.length);
        Link link = detail.links.get(0);
        assertTrue(link.hasMemeoInfo());
        assertFalse(link.delete_self);
        // The stub builds file links from its own base URL, so the expected value is derived from
        // store.getUrl().
        assertEquals(store.getUrl() + "/files/org.example.chess_data.zip", link.data_link);

        assertEquals(store.getUrl() + "/files/org.example.racer.apk", fetch(new DownloadLinkRequest("202")).get(0).link);
        assertEquals("5.1.0", fetch(new AppDownLoadLinksRequest("org.example.chess")).get(0).version);

        // For an unknown id the stub answers with an error status, and the request passes that
        // status's message to onFail as the exception message.
        Result<AppDetailBaseModel> unknown = new Result<>();
        new AppDetailRequest("nope").run(activity, unknown);
        assertEquals("app not found", unknown.await().error.getMessage());
    }

    @Test
    public void searchMatchesNames() throws Exception {
        // The upper-case "CHE" matches both names, in the order the stub returns them.
        assertEquals("[Chess Master, Checkers]", names(fetch(new SearchRequest("CHE", 1)).appInfoList).toString());
    }

    @Test
    public void versionAndUpdateChecks() throws Exception {
        // Sending 3.1.9 gets should_update 1. Sending 3.2.0 gets 0 and still returns the apk link.
        assertEquals(1, fetch(new CheckVersionRequest("3.1.9")).should_update);
        VersionModel latest = fetch(new CheckVersionRequest("3.2.0"));
        assertEquals(0, latest.should_update);
        assertEquals("http://downloads.example/store/store-3.2.0.apk", latest.apk);

        // The query lists package|version pairs separated by ';'. Only the notes app comes back,
        // so the stub has a newer notes version and treats chess 5.1.0 as current.
        BaseListModel updates = fetch(new CheckUpdateRequest("org.example.notes|2.4.0;org.example.chess|5.1.0;"));
        assertEquals("[Quick Notes]", names(updates.appInfoList).toString());
    }

    @Test
    public void menuGivesItsEntries() throws Exception {
        MenuSettingList menu = fetch(new MenuSettingRequest());
        assertEquals(2, menu.getMenuList().size());
        assertEquals("Help", menu.getMenuList().get(1).title);
    }

    @Test
    public void sendsBaseParametersHeadersAndPostForm() throws Exception {
        // Two canned bodies, one for each request below; MockWebServer serves them in order and
        // records each request it receives.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":200},\"data\":{\"list\":[]}}"));
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":200},\"data\":{\"list\":[]}}"));
        server.start();
        RequestSettingStore.getInstance().setDebugServer(server.url("").toString().replaceAll("/$", ""));
        RequestSettingStore.getInstance().setToken("tok");
        // ApiKitStore's uuid is process-wide, so the finally block resets it for later tests.
        ApiKitStore.getInstance().setUuid("uuid-1");
        try {
            // Page 0 produces no p parameter at all, and the space in the query arrives decoded
            // back to "a b".
            fetch(new SearchRequest("a b", 0));
            RecordedRequest get = server.takeRequest();
            assertEquals("/search.php", get.getRequestUrl().encodedPath());
            assertEquals("uuid-1", get.getRequestUrl().queryParameter("deviceid"));
            // When no other value is available, aaid is sent as NO_ADID.
            assertEquals("NO_ADID", get.getRequestUrl().queryParameter("aaid"));
            assertEquals("a b", get.getRequestUrl().queryParameter("q"));
            assertNull(get.getRequestUrl().queryParameter("p"));
            // Every request carries a fixed User-Agent, and the stored token is sent as the
            // SESSIONID cookie.
            assertEquals("ACMarket_3.1.0", get.getHeader("User-Agent"));
            assertEquals("SESSIONID=tok", get.getHeader("Cookie"));

            fetch(new CheckUpdateRequest("org.example.notes|2.4.0"));
            RecordedRequest post = server.takeRequest();
            assertEquals("POST", post.getMethod());
            // CheckUpdateRequest posts a form body, in which the | of the query is percent-encoded
            // as %7C.
            assertTrue(post.getBody().readUtf8().contains("q=org.example.notes%7C2.4.0"));
        } finally {
            ApiKitStore.getInstance().setUuid(null);
            server.shutdown();
        }
    }

    @Test
    public void failuresReachOnFail() throws Exception {
        MockWebServer server = new MockWebServer();
        // The five responses are used in order by the five requests below: a 403 status, success
        // without data, HTTP 500, an empty body, and data that is a string instead of an object.
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":403,\"message\":\"expired\"}}"));
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":200,\"message\":\"ok\"},\"data\":null}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(""));
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":200},\"data\":\"text\"}"));
        server.start();
        RequestSettingStore.getInstance().setDebugServer(server.url("").toString());
        try {
            Result<MenuSettingList> token = new Result<>();
            new MenuSettingRequest().run(activity, token);
            // A 403 status fails with TokenException carrying the server's message.
            assertTrue(token.await().error instanceof TokenException);
            assertEquals("expired", token.error.getMessage());

            Result<MenuSettingList> noData = new Result<>();
            new MenuSettingRequest().run(activity, noData);
            // A 200 status with null data fails with the message "no data get".
            assertEquals("no data get", noData.await().error.getMessage());

            Result<MenuSettingList> httpError = new Result<>();
            new MenuSettingRequest().run(activity, httpError);
            assertEquals("Server Error", httpError.await().error.getMessage());

            // A body that cannot be parsed into the model must also reach onFail, and it must do
            // so on the main thread rather than being thrown on the network thread.
            for (int i = 0; i < 2; i++) { // an empty body, then data of the wrong shape
                Result<MenuSettingList> unreadable = new Result<>();
                new MenuSettingRequest().run(activity, unreadable);
                assertNotNull(unreadable.await().error);
                assertSame(Looper.getMainLooper().getThread(), unreadable.thread);
            }
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void resultIsDroppedOnceTheOwnerIsGone() throws Exception {
        // A finishing activity counts as gone, so this request's result must never be delivered.
        activity.finish();
        Result<MenuSettingList> finished = new Result<>();
        new MenuSettingRequest().run(activity, finished);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        Result<MenuSettingList> added = new Result<>();
        // A fragment added to a live activity counts as alive and receives the result.
        new MenuSettingRequest().run(fragment, added);
        assertEquals(2, added.await().data.getMenuList().size());
        // After removal isAdded is false, so the next result is dropped. removed.await() therefore
        // waits the full time, which also gives the first request every chance to arrive.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        Result<MenuSettingList> removed = new Result<>();
        new MenuSettingRequest().run(fragment, removed);
        removed.await();
        // finished had the whole of that wait to arrive, so a false here shows its result was
        // dropped rather than late.
        assertFalse(finished.done);
        assertFalse(removed.done);
    }

    @Test
    public void sameThreadSyncAndCancel() throws Exception {
        Result<MenuSettingList> sameThread = new Result<>();
        // runCallBackSameThread calls back on the network thread, so the wait loop only sleeps and
        // does not idle the looper.
        new MenuSettingRequest().runCallBackSameThread(sameThread);
        for (int i = 0; i < 250 && !sameThread.done; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, sameThread.data.getMenuList().size());
        // Unlike with run, the callback thread here is not the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), sameThread.thread);

        // runSync returns the raw OkHttp Response on the calling thread; its body is the stub's
        // menu JSON.
        assertTrue(new MenuSettingRequest().runSync().body().string().contains("\"About\""));

        MockWebServer server = new MockWebServer();
        // The five-second header delay keeps the call pending, so cancelRequest acts on a request
        // still in flight.
        server.enqueue(new MockResponse().setBody("{}").setHeadersDelay(5, TimeUnit.SECONDS));
        server.start();
        RequestSettingStore.getInstance().setDebugServer(server.url("").toString());
        try {
            Result<MenuSettingList> cancelled = new Result<>();
            MenuSettingRequest request = new MenuSettingRequest();
            request.run(activity, cancelled);
            // takeRequest blocks until the server has received the request, so the cancel happens
            // after the request was sent.
            server.takeRequest();
            request.cancelRequest();
            // The cancelled call fails with an IOException, which is passed on to onFail.
            assertTrue(cancelled.await().error instanceof IOException);
        } finally {
            server.shutdown();
        }
    }
}
