package net.telretec.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.i.api.model.AppDetailInfo;
import com.i.api.request.base.RequestParams;
import com.i.core.utils.AppUtil;
import com.i.core.utils.JsonUtil;
import com.i.core.utils.TransactionUtil;
import com.i.core.utils.TransactionUtil.Transaction;

import net.telretec.AppApplication;

public class UrlMap {

	/**
	 * Time in milliseconds of the last launch that got through, shared by every start method; zero
	 * lets the first call pass.
	 */
	private static long mOpenTime = 0;
	/**
	 * Minimum gap between launches. For example, with mOpenTime at 5000, a call at 5600 gives 600
	 * < 1000 and is ignored, while a call at 6000 gives exactly 1000 and proceeds.
	 */
	private final static long ACTIVITY_START_INTERVAL = 1000;

	/**
	 * Base URLs; each builder below appends "?" plus the encoded parameters to one of these.
	 */
	public static final String URL_APP_DETAIL = "net.app.cake://app_detail";
	public static final String URL_SEARCH = "net.app.cake://search";
	public static final String URL_APP_DESC = "net.app.cake://app_desc";
	public static final String URL_APP_IMAGE = "net.app.cake://app_image";
	public static final String URL_SEARCH_RESULT = "net.app.cake://app_search_result";
	public static final String URL_CATEGORY_LIST = "net.app.cake://app_category_list";
	public static final String URL_SUBCATEGORY_LIST = "net.app.cake://app_subcategory_list";
	public static final String URL_WEB = "net.app.cake://web";
	public static final String URL_YOUTUBE = "net.app.cake://youtube";

	public static String getUrlWebView(String key) {
		RequestParams p = new RequestParams();
		p.put(UrlParamKey.KEY_WEB_URL, key);
		return URL_WEB + "?" + p.convert2url();
	}

	public static String getVideoIdYouTube(String videoId) {
		RequestParams p = new RequestParams();
		p.put(UrlParamKey.KEY_YOUTUBE, videoId);
		return URL_YOUTUBE + "?" + p.convert2url();
	}

	public static String getUrlAppDetail(String id) {
		RequestParams p = new RequestParams();
		p.put(UrlParamKey.KEY_APP_ID, id);
		return URL_APP_DETAIL + "?" + p.convert2url();
	}

	public static String getUrlSearchUrlWithAnimation() {
		RequestParams p = new RequestParams();
		p.put(UrlParamKey.KEY_SEARCH_ANIMATION, "use");
		return URL_SEARCH + "?" + p.convert2url();
	}

	/**
	 * Shares URL_APP_DETAIL with getUrlAppDetail, but passes the whole info as JSON under
	 * KEY_APP_INFO instead of an id under KEY_APP_ID, so the two URLs differ only in which key is
	 * present.
	 */
	public static String getUrlAppDetailInfo(AppDetailInfo appInfo) {
		RequestParams p = new RequestParams();
		p.put(UrlParamKey.KEY_APP_INFO, appInfo.toJson());
		return URL_APP_DETAIL + "?" + p.convert2url();
	}

	public static String getUrlAppDesc(String name, String desc) {
		RequestParams p = new RequestParams();
		p.put(UrlParamKey.KEY_APP_INFO_NAME, name);
		p.put(UrlParamKey.KEY_APP_INFO_DESC, desc);
		return URL_APP_DESC + "?" + p.convert2url();
	}

	public static String getUrlAppImage(String[] images, int index) {
		RequestParams p = new RequestParams();
		// The array travels as one JSON string, and the index is boxed so it is stored alongside
		// it in the same parameter set.
		p.put(UrlParamKey.KEY_APP_IMAGE, JsonUtil.getInstance().toJson(images));
		p.put(UrlParamKey.KEY_APP_IMAGE_INDEX, Integer.valueOf(index));
		return URL_APP_IMAGE + "?" + p.convert2url();
	}

	public static String getUrlSearchResult(String key) {
		RequestParams p = new RequestParams();
		p.put(UrlParamKey.KEY_SEARCH_KEY, key);
		return URL_SEARCH_RESULT + "?" + p.convert2url();
	}

	/**
	 * The category id goes under KEY_CATEGORY_CATE here, while getUrlSubcategoryList stores the
	 * category type under that same key.
	 */
	public static String getUrlAppList(String cateID, String cateType) {
		RequestParams p = new RequestParams();
		p.put(UrlParamKey.KEY_CATEGORY_CATE, cateID);
		p.put(UrlParamKey.KEY_CATEGORY_TYPE, cateType);
		return URL_CATEGORY_LIST + "?" + p.convert2url();
	}

	public static String getUrlSubcategoryList(String cateType, String cateName) {
		RequestParams p = new RequestParams();
		p.put(UrlParamKey.KEY_CATEGORY_CATE, cateType);
		p.put(UrlParamKey.KEY_CATEGORY_SUB, cateName);
		return URL_SUBCATEGORY_LIST + "?" + p.convert2url();
	}

	// start activity with url
	// transaction animation
	public static void startActivityWithUrl(String url,
			Transaction transaction) {
		// getActivityByUrl returns null, so this path builds an implicit ACTION_VIEW intent
		// resolved by the URL alone.
		Class<?> activity = getActivityByUrl(url);
		startActivityWithUrl(url, activity, null, transaction);
	}

	public static void startActivityWithUrl(String url) {
		Class<?> activity = getActivityByUrl(url);
		startActivityWithUrl(url, activity, null, Transaction.PUSH_IN);
	}

	public static void startActivityWithUrl(Class<?> activity) {
		// Passes an empty url, so the target is chosen by the given class alone.
		startActivityWithUrl("", activity, null, Transaction.PUSH_IN);
	}

	public static void startActivityWithUrl(Class<?> activity,
			Transaction transaction) {
		startActivityWithUrl("", activity, null, transaction);
	}

	public static void startActivityWithUrl(String url, Class<?> activity) {
		startActivityWithUrl(url, activity, null, Transaction.PUSH_IN);
	}

	public static void startActivityWithUrl(String url, Class<?> activity,
			Transaction transaction) {
		startActivityWithUrl(url, activity, null, transaction);
	}

	public static void startActivityWithUrl(Activity context, String url,
			Bundle bundle, Transaction transaction) {
		long now = System.currentTimeMillis();
		// A dropped call returns silently, with no intent sent and no animation run.
		if (now - mOpenTime < ACTIVITY_START_INTERVAL)
			return;
		// The timestamp is updated before the launch, so a start that throws still blocks further
		// launches for the interval.
		mOpenTime = now;
		Uri uri_data = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri_data);
		if (bundle != null)
			intent.putExtras(bundle);
		// Unlike the other overloads, this one launches from the caller's activity rather than
		// looking up the top activity.
		context.startActivity(intent);
		// animation
		TransactionUtil.doAnimationWith(context, transaction);
	}

	public static void startActivityWithUrl(String url, Class<?> activity,
			Bundle bundle, Transaction transaction) {
		long now = System.currentTimeMillis();
		if (now - mOpenTime < ACTIVITY_START_INTERVAL)
			return;
		mOpenTime = now;
		Uri uri_data = Uri.parse(url);
		Intent intent;
		// A null class falls back to an implicit intent resolved by the URL; otherwise the class
		// is named explicitly against the application context.
		if (activity == null) {
			intent = new Intent(Intent.ACTION_VIEW, uri_data);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, uri_data,
					AppApplication.getContext(), activity);
		}
		if (bundle != null)
			intent.putExtras(bundle);
		// The top activity both starts the intent and receives the transition animation
		// afterwards.
		Activity context = AppUtil.getTopActivity();
		context.startActivity(intent);
		// animation
		TransactionUtil.doAnimationWith(context, transaction);
	}

	public static void startActivityWithUrlOnly(String url, Bundle bundle,
			Transaction transaction) {
		long now = System.currentTimeMillis();
		if (now - mOpenTime < ACTIVITY_START_INTERVAL)
			return;
		mOpenTime = now;
		Uri uri_data = Uri.parse(url);
		// Resolves the class from the URL itself; with the current getActivityByUrl this is always
		// null, so the else branch is never taken.
		Class<?> activity = getActivityByUrl(url);
		Intent intent;
		if (activity == null) {
			intent = new Intent(Intent.ACTION_VIEW, uri_data);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, uri_data,
					AppApplication.getContext(), activity);
		}
		if (bundle != null)
			intent.putExtras(bundle);
		Activity context = AppUtil.getTopActivity();
		context.startActivity(intent);
		// animation
		TransactionUtil.doAnimationWith(context, transaction);
	}

	public static void startActivityForResultWithUrl(String url,
			int requestCode, Class<?> activity, Bundle bundle,
			Transaction transaction) {
		long now = System.currentTimeMillis();
		if (now - mOpenTime < ACTIVITY_START_INTERVAL)
			return;
		mOpenTime = now;
		Uri uri_data = Uri.parse(url);
		// Always explicit; unlike the other start methods there is no null check on activity here.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri_data,
				AppApplication.getContext(), activity);
		if (bundle != null)
			intent.putExtras(bundle);
		Activity context = AppUtil.getTopActivity();
		context.startActivityForResult(intent, requestCode);
		// Looks up the top activity a second time, after the start call, instead of reusing
		// context.
		TransactionUtil.doAnimationWith(AppUtil.getTopActivity(), transaction);
	}

	public static void startActivityForResultWithUrl(String url,
			int requestCode, Class<?> activity, Transaction transaction) {
		startActivityForResultWithUrl(url, requestCode, activity, null,
				transaction);
	}

	/**
	 * Applies only the transition, for callers that started an activity themselves without going
	 * through the throttle.
	 */
	public static void doAnimationAfterStartActivity(Transaction transaction) {
		TransactionUtil.doAnimationWith(AppUtil.getTopActivity(), transaction);
	}

	/**
	 * Parameter names that the builders above put into their URLs, with each string equal to its
	 * constant's name.
	 */
	public class UrlParamKey {
		public static final String KEY_APP_ID = "KEY_APP_ID";
		public static final String KEY_SEARCH_ANIMATION = "KEY_SEARCH_ANIMATION";
		public static final String KEY_APP_INFO = "KEY_APP_INFO";
		public static final String KEY_APP_INFO_NAME = "KEY_APP_INFO_NAME";
		public static final String KEY_APP_INFO_DESC = "KEY_APP_INFO_DESC";
		public static final String KEY_APP_IMAGE = "KEY_APP_IMAGE";
		public static final String KEY_APP_IMAGE_INDEX = "KEY_APP_IMAGE_INDEX";
		public static final String KEY_SEARCH_KEY = "KEY_SEARCH_KEY";
		public static final String KEY_CATEGORY_CATE = "KEY_CATEGORY_CATE";
		public static final String KEY_CATEGORY_TYPE = "KEY_CATEGORY_TYPE";
		public static final String KEY_CATEGORY_SUB = "KEY_CATEGORY_SUB";
		public static final String KEY_WEB_URL = "KEY_WEB_URL";
		public static final String KEY_YOUTUBE = "KEY_YOUTUBE";
	}

	// no url is mapped to an activity class
	public static Class<?> getActivityByUrl(String url) {
		return null;
	}
}
