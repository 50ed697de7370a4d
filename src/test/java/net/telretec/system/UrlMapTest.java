/*
 * Checks UrlMap in two ways. Its builders pack values into URL query parameters, and its start
 * methods open a URL as a VIEW intent, with an optional transition, dropping any start made within
 * a second of the last one. Before each test, the static time of the last start is pushed a second
 * into the past and a MainActivity is brought up. That activity's shadow records the intents
 * UrlMap starts.
 */
package net.telretec.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.i.api.model.AppDetailInfo;
import com.i.core.utils.JsonUtil;
import com.i.core.utils.TransactionUtil.Transaction;

import net.telretec.system.UrlMap.UrlParamKey;
import net.telretec.ui.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UrlMapTest {

    /**
     * Shadow of the MainActivity built before each test. The asserts read UrlMap's starts from it,
     * so they expect UrlMap to start from this top activity.
     */
    private ShadowActivity top;

    /** Makes the last start lie the given number of milliseconds back. */
    private static void lastStartAgo(long millis) throws Exception {
        // mOpenTime is private and static, so reflection sets it. The tests show that 1000 ms back
        // is enough for the next start to go through.
        Field openTime = UrlMap.class.getDeclaredField("mOpenTime");
        openTime.setAccessible(true);
        openTime.setLong(null, System.currentTimeMillis() - millis);
    }

    @Before
    public void openScreen() throws Exception {
        // Without this, a start time left by an earlier test could make this test's first start be
        // dropped.
        lastStartAgo(1000);
        top = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void builtUrlsReadBackUnderTheirKeys() {
        AppDetailInfo info = new AppDetailInfo();
        info.appid = "org.example.chess";
        info.name = "Chess & Go";
        // Each value is read back with Uri.getQueryParameter, which decodes it. So values holding
        // &, spaces, a slash, +, ? or = pass only if the builder escapes them.
        Uri detail = Uri.parse(UrlMap.getUrlAppDetailInfo(info));
        assertEquals("app_detail", detail.getHost());
        // The detail URL carries the whole AppDetailInfo as JSON, parsed back here with the same
        // JsonUtil.
        AppDetailInfo back = JsonUtil.getInstance().fromJson(detail.getQueryParameter(UrlParamKey.KEY_APP_INFO), AppDetailInfo.class);
        assertEquals("Chess & Go", back.name);
        assertEquals("org.example.chess", back.appid);

        Uri image = Uri.parse(UrlMap.getUrlAppImage(new String[]{"http://a/1.png", "http://a/2.png"}, 1));
        assertArrayEquals(new String[]{"http://a/1.png", "http://a/2.png"},
                JsonUtil.getInstance().fromJson(image.getQueryParameter(UrlParamKey.KEY_APP_IMAGE), String[].class));
        // The index travels as text and parses back to 1.
        assertEquals(1, Integer.parseInt(image.getQueryParameter(UrlParamKey.KEY_APP_IMAGE_INDEX)));

        Uri list = Uri.parse(UrlMap.getUrlSubcategoryList("games", "Board / Card"));
        assertEquals("games", list.getQueryParameter(UrlParamKey.KEY_CATEGORY_CATE));
        assertEquals("Board / Card", list.getQueryParameter(UrlParamKey.KEY_CATEGORY_SUB));
        assertEquals("a+b?c", Uri.parse(UrlMap.getUrlSearchResult("a+b?c")).getQueryParameter(UrlParamKey.KEY_SEARCH_KEY));
        assertEquals("http://x.example/?q=1", Uri.parse(UrlMap.getUrlWebView("http://x.example/?q=1")).getQueryParameter(UrlParamKey.KEY_WEB_URL));
    }

    @Test
    public void urlStartsViewFromTopScreenWithTransitionAndDropsASecondStartWithinASecond() throws Exception {
        String url = UrlMap.getUrlAppDetail("7");
        Bundle extras = new Bundle();
        extras.putString("from", "home");
        // The extras must reach the started intent, and PUSH_IN's enter animation is expected to
        // be slide_in_left.
        UrlMap.startActivityWithUrlOnly(url, extras, Transaction.PUSH_IN);
        Intent started = top.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
        assertEquals("home", started.getStringExtra("from"));
        assertEquals(android.R.anim.slide_in_left, top.getPendingTransitionEnterAnimationResourceId());

        // This start comes well within a second of the one above, so it is dropped and no intent
        // is recorded.
        UrlMap.startActivityWithUrl(url);
        assertNull(top.getNextStartedActivity());
        // Once the last start lies a second back, the same call goes through.
        lastStartAgo(1000);
        UrlMap.startActivityWithUrl(url);
        assertEquals(url, top.getNextStartedActivity().getDataString());
    }

    @Test
    public void classOverloadsStartThatClassWithTheUrlAsData() throws Exception {
        String url = UrlMap.getUrlSearchResult("chess");
        // With a class given, the intent names that component and still carries the URL as data.
        UrlMap.startActivityWithUrl(url, MainActivity.class);
        Intent started = top.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getDataString());

        // Resets the clock so the for-result start is not dropped as a repeat of the start just
        // made.
        lastStartAgo(1000);
        UrlMap.startActivityForResultWithUrl(url, 7, MainActivity.class, Transaction.PUSH_IN);
        ShadowActivity.IntentForResult forResult = top.getNextStartedActivityForResult();
        // The request code 7 reaches the for-result start unchanged.
        assertEquals(7, forResult.requestCode);
        assertEquals(MainActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(url, forResult.intent.getDataString());
    }
}
