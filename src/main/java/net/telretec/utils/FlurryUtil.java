/*
 * Reports ad, banner and APK-download actions to two analytics SDKs at once: each static method
 * builds a new string map of parameters and logs one event name through both FlurryAgent and
 * TCAgent. The methods share no state, so they can be called in any order, but every TCAgent call
 * reads the context from AppApplication.getContext().
 */
package net.telretec.utils;

import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

import net.telretec.AppApplication;
import net.telretec.model.DownloadApk;

public class FlurryUtil {
    /**
     * Event names; each is passed to FlurryAgent as the event and to TCAgent as both the event id
     * and its label.
     */
    public static final String KEY_DOWNLOAD_CLICK = "KEY_DOWNLOAD_CLICK";
    public static final String KEY_INSTALL_APP = "KEY_INSTALL_APP";
    public static final String KEY_AD_CLICK = "KEY_AD_CLICK";
    public static final String KEY_CLICK_BANNER = "KEY_CLICK_BANNER";
    public static final String KEY_DOWNLOAD_FAIL = "KEY_DOWNLOAD_FAIL";
    public static final String KEY_DOWNLOAD_FINISHED = "KEY_DOWNLOAD_FINISHED";
    public static final String KEY_SHOW_FULLSCREEN = "KEY_SHOW_FULLSCREEN";

    /**
     * Values meant for the POSITION parameter of clickAd.
     */
    public static final String POSITION_AD_DETAIL = "POSITION_AD_DETAIL";
    public static final String POSITION_AD_LIST_ITEM = "POSITION_AD_LIST_ITEM";
    public static final String POSITION_AD_HOME_ITEM = "POSITION_AD_HOME_ITEM";

    public static void clickAd(String id, String positon){
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("POSITION", positon);
        articleParams.put("ID", id);
        FlurryAgent.logEvent(KEY_AD_CLICK, articleParams);
        // TCAgent gets the same map as Flurry, with the event name repeated as its label.
        TCAgent.onEvent(AppApplication.getContext(), KEY_AD_CLICK, KEY_AD_CLICK, articleParams);
    }

    public static void clickBanner(String id, String link){
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("ID", id);
        articleParams.put("LINK", link);
        FlurryAgent.logEvent(KEY_CLICK_BANNER, articleParams);
        TCAgent.onEvent(AppApplication.getContext(), KEY_CLICK_BANNER, KEY_CLICK_BANNER, articleParams);
    }

    /**
     * Only ad downloads are reported; with isAd false the call does nothing.
     */
    public static void downloadApk(String id, boolean isAd){
        if(isAd){
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("ID", id);
            FlurryAgent.logEvent(KEY_DOWNLOAD_CLICK, articleParams);
            TCAgent.onEvent(AppApplication.getContext(), KEY_DOWNLOAD_CLICK, KEY_DOWNLOAD_CLICK, articleParams);
        }
    }

    public static void downloadFail(String id, String url){
        Map<String, String> articleParams = new HashMap<String, String>();
        // The url goes under the lowercase key "host", unlike the uppercase keys the click events
        // use.
        articleParams.put("host", url);
        FlurryAgent.logEvent(KEY_DOWNLOAD_FAIL, articleParams);
        TCAgent.onEvent(AppApplication.getContext(), KEY_DOWNLOAD_FAIL, KEY_DOWNLOAD_FAIL, articleParams);
    }

    public static void installApk(DownloadApk apk){
        // Logs only when both apk and appInfo are non-null and ad_url is null or empty; a null apk
        // or appInfo is skipped silently. The package id goes under the lowercase key "id".
        if(apk != null && apk.appInfo != null && TextUtils.isEmpty(apk.appInfo.ad_url)){
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("id", apk.packageId);
            FlurryAgent.logEvent(KEY_INSTALL_APP, articleParams);
            TCAgent.onEvent(AppApplication.getContext(), KEY_INSTALL_APP, KEY_INSTALL_APP, articleParams);
        }
    }

    public static void downloadFinished(DownloadApk apk){
        // Same filter as installApk, so both events cover the same set of APKs.
        if(apk != null && apk.appInfo != null && TextUtils.isEmpty(apk.appInfo.ad_url)){
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("id", apk.packageId);
            FlurryAgent.logEvent(KEY_DOWNLOAD_FINISHED, articleParams);
            TCAgent.onEvent(AppApplication.getContext(), KEY_DOWNLOAD_FINISHED, KEY_DOWNLOAD_FINISHED, articleParams);
        }
    }

}
