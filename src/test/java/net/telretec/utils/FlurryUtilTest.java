/*
 * Checks which FlurryUtil calls produce events by reading the log under the tag TCAgent.
 * TCAgent.onEvent writes each event there as event id, label and parameter map joined by spaces,
 * and both tests expect the label to repeat the event id.
 */
package net.telretec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i.api.model.AppDetailInfo;

import net.telretec.model.DownloadApk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlurryUtilTest {

    private static List<String> tcEvents() {
        List<String> events = new ArrayList<>();
        // ShadowLog keeps every log call made during the test, so the list grows with each event.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TCAgent")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void eventsReachTalkingDataWithTheirMaps() {
        FlurryUtil.clickBanner("3", "http://x.example");
        FlurryUtil.downloadFail("9", "files.example");
        String banner = tcEvents().get(0);
        assertTrue(banner, banner.startsWith("KEY_CLICK_BANNER KEY_CLICK_BANNER {"));
        // The two banner parameters are checked with contains, so their order in the map's text
        // does not matter.
        assertTrue(banner, banner.contains("ID=3") && banner.contains("LINK=http://x.example"));
        assertEquals("KEY_DOWNLOAD_FAIL KEY_DOWNLOAD_FAIL {host=files.example}", tcEvents().get(1));
    }

    @Test
    public void downloadIsLoggedOnlyForAdsAndInstallAndFinishOnlyForOthers() {
        DownloadApk ad = new DownloadApk();
        ad.appInfo = new AppDetailInfo();
        ad.appInfo.ad_url = "http://ad.example";
        ad.packageId = "org.example.ad";
        DownloadApk plain = new DownloadApk();
        plain.appInfo = new AppDetailInfo();
        plain.packageId = "org.example.chess";

        // A download without the flag logs nothing, and neither do install and finish for an app
        // with ad_url set.
        FlurryUtil.downloadApk("1", false);
        FlurryUtil.installApk(ad);
        FlurryUtil.downloadFinished(ad);
        assertEquals(0, tcEvents().size());

        FlurryUtil.downloadApk("1", true);
        FlurryUtil.installApk(plain);
        FlurryUtil.downloadFinished(plain);
        // Because the first batch logged nothing, these three events sit at indices 0 to 2.
        List<String> events = tcEvents();
        assertEquals("KEY_DOWNLOAD_CLICK KEY_DOWNLOAD_CLICK {ID=1}", events.get(0));
        assertEquals("KEY_INSTALL_APP KEY_INSTALL_APP {id=org.example.chess}", events.get(1));
        assertEquals("KEY_DOWNLOAD_FINISHED KEY_DOWNLOAD_FINISHED {id=org.example.chess}", events.get(2));
    }
}
