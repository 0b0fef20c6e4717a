/*
 * Loads the main-screen tab configuration, turns it into ServiceItemInfo lists for a TabListener,
 * and keeps the raw JSON in a private SharedPreferences file. Remote data comes through AdManager2
 * (requestTabs, requestTestTabs) or through a queued Volley request (fetchTabsFromServer);
 * loadCachedTabs reads the stored string back, falling back to a built-in JSON array. Successful
 * production loads also refresh the MAIN_TAB badges through BadgeManager before the listener hears
 * about it. The shared state is the preferences file, whose cache key depends on
 * EnvConfig.isTestEnv(), so reads and writes made in one environment stay apart from the other's.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.gardetor.bearsports.bean.ExportationResult;
import com.gardetor.bearsports.bean.ExportationResultTest;
import com.gardetor.bearsports.carlife.badge.BadgeManager;
import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;

import ads.banner.AdManager2;
import common.net.BaseCache;
import common.net.JsonObjectRequest;
import app.core.main.util.tab.TabConverter;
import app.config.EnvConfig;
import logging.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton-style cache on top of BaseCache, which supplies the request queue, base parameters and
 * URL building used by sendTabRequest.
 */
public class MainTabCache extends BaseCache {

	/**
	 * Created eagerly when the class initializes; the field is public and not final, and the
	 * constructor is public, so callers are not limited to this one instance.
	 */
	public static MainTabCache INSTANCE = new MainTabCache();

	public static MainTabCache getInstance() {
		return INSTANCE;
	}


	/**
	 * Name of the SharedPreferences file that holds both cache keys and the update timestamp.
	 */
	public static final String PREFS_NAME = "main_tab";
	/**
	 * Key for the production cache; chosen by getCacheKey when EnvConfig.isTestEnv() is false.
	 */
	public static final String CACHE_KEY = "cache";
	/**
	 * Key for the test-environment cache, so test data never overwrites the production entry.
	 */
	public static final String CACHE_TEST_KEY = "cache_test";
	/**
	 * Key for the millisecond timestamp read and written by shouldUpdate.
	 */
	public static final String UPDATE_TIME_KEY = "update_time";

	/**
	 * Opened once in the constructor and reused by every read and write in this class.
	 */
	@NonNull
	public SharedPreferences preferences;
	/**
	 * Holds the last string read by loadCachedTabs, either the stored cache or the environment's
	 * default array; no other method assigns it.
	 */
	public String cachedJson;

	/**
	 * Callback for tab loads. onSuccess receives the converted tab list; the onError text depends
	 * on the caller: AdManager2's failure string in requestTabs, the literal "null" or an
	 * exception's toString() in loadCachedTabs.
	 */
	public interface TabListener {
		void onSuccess(ArrayList<ServiceItemInfo> tabs);

		void onError(String errorMsg);
	}

	/**
	 * Opens the preferences file with MODE_PRIVATE, using the context field inherited from
	 * BaseCache.
	 */
	public MainTabCache() {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}


	/**
	 * Test-tab variant of requestTabs: it converts items with serviceItemsFromTestList and calls
	 * onSuccess, but refreshes no badges and writes no cache. A failure from AdManager2 leads to
	 * no listener call.
	 */
	public void requestTestTabs(@NonNull final TabListener listener) {
		AdManager2.getInstance().requestTestMainTabs(new AdManager2.AdRequestCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				// A null response, a missing "result" object, a status other than 1 or an empty
				// item list all end here silently, so the listener gets neither onSuccess nor
				// onError.
				if (response != null) {
					JSONObject result = response.optJSONObject("result");
					// optInt returns 0 when "status" is absent or not a number, so such a response
					// counts as not successful.
					if (result != null && result.optInt("status") == 1) {
						Gson gson = new Gson();
						// The status check uses org.json, but the typed data is read by having
						// Gson parse the same response again from its string form into the test
						// bean.
						ExportationResultTest exportationResult = gson.fromJson(response.toString(), ExportationResultTest.class);

						List<ExportationResultTest.DataBean.ItemsBean> data = exportationResult.getData().getItems();
						// Requires at least one item; for example an "items" array of two entries
						// yields a two-element list for onSuccess, while an empty or missing array
						// yields no callback.
						if (data != null && data.size() > 0) {
							ArrayList<ServiceItemInfo> items = TabConverter.serviceItemsFromTestList(data);
							listener.onSuccess(items);
						}
					}
				}
			}

			@Override
			public void onFailure(String error) {

			}
		});
	}


	/**
	 * Always goes to the network via requestTabs; it does not consult shouldUpdate or the stored
	 * cache.
	 */
	public void refreshTabs(@NonNull final TabListener listener) {
		requestTabs(listener);
	}

	/**
	 * Reads the cached string under the current environment's key and falls back to
	 * getDefaultBannerJson() only when that key is absent. The string must parse as a top-level
	 * JSON array; badges are refreshed from it and then onSuccess receives the converted items. A
	 * parse failure reports the exception text through onError.
	 */
	private void loadCachedTabs(@NonNull TabListener listener) {
		// getString returns the default only when the key is missing; a stored empty string is
		// returned as it is and leads to onError below.
		cachedJson = preferences.getString(getCacheKey(), getDefaultBannerJson());
		DebugLog.log(cachedJson);
		if (TextUtils.isEmpty(cachedJson)) {
			// Empty content is reported with the literal text "null" rather than with a null
			// message.
			listener.onError("null");
		} else {
			try {
				JSONArray array = new JSONArray(cachedJson);
				Log.i("TAG_BADGE_DIALOG", "requestTabCache");
				// Runs before onSuccess, so badge state has already been refreshed from the same
				// array when the listener is called.
				BadgeManager.getInstance().refreshBadges(BadgeManager.BadgeType.MAIN_TAB, TabConverter.badgeItemsFromJson(array));
				listener.onSuccess(TabConverter.serviceItemsFromJson(array));
			} catch (JSONException e) {
				// JSONException covers any stored text that is not a valid JSON array, including a
				// JSON object.
				e.printStackTrace();
				listener.onError(e.toString());
			}
		}
	}


	/**
	 * Sends the Volley request built by sendTabRequest and, on a response, works from a "tabs"
	 * array: for a non-empty array it refreshes badges, notifies the listener and stores the array
	 * text under the current cache key. Network errors reach only the error listener in
	 * sendTabRequest, which logs them, so this listener gets no callback on failure.
	 */
	private void fetchTabsFromServer(@Nullable final TabListener listener) {
		sendTabRequest(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The raw response is only logged here.
				DebugLog.log(response);
				JSONObject result = null;
				try {
					// A JSONException from this parse is printed and execution carries on with
					// result still null.
					result = new JSONObject(defaultTabsJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only the "tabs" array matters; if it is absent or not an array, the callback
				// returns without notifying anyone or touching the cache.
				JSONArray array = result.optJSONArray("tabs");
				if (array == null) {
					return;
				}
				// Serialized before the length check; this array text, not the whole object, is
				// what gets stored, which is the top-level array shape loadCachedTabs parses.
				String jsonString = array.toString();

				Log.i("TAG_BADGE_DIALOG", "requestTabWithCache");
				// An empty array skips badges, the listener and the cache write, so a previously
				// stored cache stays in place.
				if (array.length() > 0) {
					BadgeManager.getInstance().refreshBadges(BadgeManager.BadgeType.MAIN_TAB, TabConverter.badgeItemsFromJson(array));
					listener.onSuccess(TabConverter.serviceItemsFromJson(array));
					// apply() writes asynchronously, and the write happens after onSuccess
					// returns, so an exception thrown by the listener leaves the old cache in
					// place.
					preferences.edit().putString(getCacheKey(), jsonString).apply();
				}
			}
		});
	}


	/**
	 * Every cache read and write in this class goes through this key, so switching EnvConfig
	 * between test and production switches which stored entry is seen.
	 */
	@NonNull
	public String getCacheKey() {
		// For example, with isTestEnv() true the key is "cache_test"; otherwise it is "cache".
		return EnvConfig.isTestEnv() ? CACHE_TEST_KEY : CACHE_KEY;
	}

	/**
	 * Returns true when the last recorded update is more than an hour old, and records the current time in that case.
	 */
	private boolean shouldUpdate() {
		// A missing timestamp reads as 0, so the first call after install or after clearing data
		// always returns true.
		long lastUpdate = preferences.getLong(UPDATE_TIME_KEY, 0);
		// The threshold is 1000 * 60 * 60 = 3,600,000 ms. With the last update 30 minutes ago the
		// difference is 1,800,000, not greater than the threshold, so the result is false; at
		// exactly one hour it is still false because the comparison is strict.
		boolean shouldUpdate = System.currentTimeMillis() - lastUpdate > 1000 * 60 * 60;
		if (shouldUpdate) {
			// The timestamp moves forward only when true is returned, so repeated false results do
			// not push the next allowed update further away.
			preferences.edit().putLong(UPDATE_TIME_KEY, System.currentTimeMillis()).apply();
		}
		return shouldUpdate;
	}

	/**
	 * Builds and queues a Volley JSON request for the "/icon/tabs" path; the call returns at once
	 * and responseListener is invoked later by the queue.
	 */
	private void sendTabRequest(@NonNull Response.Listener<JSONObject> responseListener) {
		// Base parameters come from BaseCache and are passed through wrapParams before they become
		// the request body.
		JSONObject object = getBaseParams();
		String url = getUrl("/icon/tabs");
		// The error listener only logs the VolleyError; it has no access to any TabListener.
		JsonObjectRequest request = new JsonObjectRequest(url, wrapParams(object), responseListener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.log(error);
			}
		});
		// Adding the request to the shared queue is what actually starts it.
		requestQueue.add(request);
	}

	/**
	 * Fixed service name given to BaseCache; unlike getCacheKey it does not change with the test
	 * environment.
	 */
	@Override
	public String getServiceName() {
		return "loan-app";
	}

	/**
	 * Fetches the production tab set through AdManager2. On status 1 with a non-empty item list,
	 * it refreshes badges, then notifies the listener if there is one, then caches the whole
	 * response JSON rather than only the item list. If the listener throws, the cache is not written.
	 */
	public void requestTabs(@Nullable final TabListener listener) {
		AdManager2.getInstance().requestMainTabs(new AdManager2.AdRequestCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				if (response != null) {
					JSONObject result = response.optJSONObject("result");
					// Same gate as requestTestTabs: status 1 is required, and a missing status
					// reads as 0 and is ignored without calling onError.
					if (result != null && result.optInt("status") == 1) {
						Gson gson = new Gson();
						// Gson maps the full response into the production bean; getData() is
						// dereferenced right after, so the response must carry a "data" object.
						ExportationResult exportationResult = gson.fromJson(response.toString(), ExportationResult.class);

						List<ExportationResult.DataBean.ItemsBean> data = exportationResult.getData().getItems();
						// A null or empty item list ends processing with no badge refresh, no
						// listener call and no cache write.
						if (data != null && data.size() > 0) {
							data.toString();
							// Badges come from the typed list here, while loadCachedTabs and
							// fetchTabsFromServer derive them from a JSON array.
							BadgeManager.getInstance().refreshBadges(BadgeManager.BadgeType.MAIN_TAB, TabConverter.badgeItemsFromList(data));
							if (listener != null) {
								// Production items go through TabConverter.convert, while
								// requestTestTabs uses serviceItemsFromTestList for its bean type.
								listener.onSuccess(TabConverter.convert(data));
							}
							// Stored under the key for the current environment, so a
							// test-environment load does not replace the production cache.
							preferences.edit().putString(getCacheKey(), response.toString()).apply();

						}
					}
				}
			}

			@Override
			public void onFailure(String error) {
				// AdManager2's failure text is passed through unchanged; with no listener the
				// failure is dropped.
				if (listener != null) {
					listener.onError(error);
				}
			}
		});
	}

	/**
	 * Built-in tab set whose top level has "result" with status 1 and a "tabs" array; each entry
	 * carries title, orderNum, openType, a launch action with launchParams, and optional badge and
	 * image fields. fetchTabsFromServer reads its "tabs" array.
	 */
	public String defaultTabsJson = "{\"result\":{" +
			"\"status\":1}," +
			"\"tabs\":[" +
			"{\"title\":\"首页4喵\"," +
			"\"name\":\"首页4喵\"," +
			"\"orderNum\":0," +
			"\"openType\":4," +
			"\"content\":\"\"," +
			"\"extra\":\"\"," +
			"\"action\":{\"launch\":\"launch_main_tab\",\"launchParams\":{" +
			"\"tab\":\"bill\"," +
			"\"title\":\"首页四期\",\"titleUrl\":\"\",\"htmlUrl\":\"http:\\/\\/test.site-one.example\\/frontend_loan_service\\/common?funname=home-fourth&appid=3&service=loan-app&isapp=1&isTabPage=1&log_type=click&page=main&channel=11000&ck_module=mainTab&position=0&functionid=%25E9%25A6%2596%25E9%25A1%25B54%25E5%2596%25B5&contentid=72&prdid=16006&time=1568183715722&time=1568195074282\",\"withHead\":true,\"showToolbar\":false,\"clearTop\":false,\"canBlockNetworkImg\":true,\"reloadWhenLogin\":true,\"takeOverBackPressed\":false,\"callbackWhenResumeAndPause\":true,\"isTitleBarImmerse\":true,\"showTitle\":true,\"injectCss\":false}},\"titleUrl\":\"https:\\/\\/img.site-one.example\\/loan-management\\/dc926a43-e3b5-4ad9-8584-c5124e8d2a69.png\",\"badge\":{\"status\":1,\"text\":\"\",\"resident\":0,\"timestamp\":1561105345537,\"location\":3},\"imgurl\":\"https:\\/\\/img.site-one.example\\/loan-management\\/ae6ed56c-e94c-4f15-832d-830d230ae99c.jpg\",\"after_click_img_url\":\"https:\\/\\/img.site-one.example\\/loan-management\\/dc926a43-e3b5-4ad9-8584-c5124e8d2a69.png\",\"must_login\":false},{\"title\":\"全部贷款\",\"name\":\"全部贷款\",\"orderNum\":1,\"openType\":4,\"content\":\"\",\"extra\":\"\",\"action\":{\"launch\":\"launch_main_tab\",\"launchParams\":{\"tab\":\"web\",\"title\":\"全部贷款\",\"titleUrl\":\"全部贷款\",\"htmlUrl\":\"http://test.site-two.example/bookkeeping_service/common?funname=benefit&appid=3&isapp=1\",\"withHead\":true,\"showToolbar\":false,\"clearTop\":false,\"canBlockNetworkImg\":true,\"reloadWhenLogin\":true,\"takeOverBackPressed\":false,\"callbackWhenResumeAndPause\":true,\"isTitleBarImmerse\":true,\"showTitle\":true,\"injectCss\":false}},\"titleUrl\":\"https:\\/\\/img.site-one.example\\/loan-management\\/c2871216-c2ed-4583-9621-3109de002f11.jpg\",\"badge\":{\"status\":1,\"text\":\"\",\"resident\":0,\"timestamp\":1561105384522,\"location\":3},\"imgurl\":\"https:\\/\\/img.site-one.example\\/loan-management\\/c887e94f-c751-4895-a9dd-bf4c054a1cc0.jpg\",\"after_click_img_url\":\"https:\\/\\/img.site-one.example\\/loan-management\\/c2871216-c2ed-4583-9621-3109de002f11.jpg\",\"must_login\":false}," +
			"{\"title\":\"一定借到钱\",\"name\":\"一定借到钱\",\"orderNum\":4,\"openType\":4,\"content\":\"\",\"extra\":\"\",\"action\":{\"launch\":\"launch_main_tab\",\"launchParams\":{\"tab\":\"chart\",\"title\":\"一定借到钱\",\"titleUrl\":\"\",\"htmlUrl\":\"http:\\/\\/test.site-one.example\\/frontend_loan_service\\/common?funname=for-me&appid=3&isapp=1&service=loan-app&log_type=click&page=main&channel=11000&ck_module=mainTab&position=4&functionid=%25E4%25B8%2580%25E5%25AE%259A%25E5%2580%259F%25E5%2588%25B0%25E9%2592%25B1&contentid=152&prdid=16006&time=1568183715723&time=1568195074283\",\"withHead\":true,\"showToolbar\":false,\"clearTop\":false,\"canBlockNetworkImg\":true,\"reloadWhenLogin\":true,\"takeOverBackPressed\":false,\"callbackWhenResumeAndPause\":false,\"isTitleBarImmerse\":false,\"showTitle\":true,\"injectCss\":false}},\"must_login\":false}," +
			"{\"title\":\"新征信前置\",\"name\":\"新征信前置\",\"orderNum\":4,\"openType\":4,\"content\":\"\",\"extra\":\"\",\"action\":{\"launch\":\"launch_main_tab\",\"launchParams\":{\"tab\":\"web\",\"title\":\"新征信前置\",\"titleUrl\":\"\",\"htmlUrl\":\"http:\\/\\/test.site-one.example\\/frontend_loan_credit\\/common?funid=10&appid=3&isapp=1&from=1&isTabPage=1&log_type=click&page=main&channel=11000&ck_module=mainTab&position=4&functionid=%25E6%2596%25B0%25E5%25BE%2581%25E4%25BF%25A1%25E5%2589%258D%25E7%25BD%25AE&contentid=61&prdid=16006&time=1568183715723&time=1568195074283\",\"withHead\":true,\"showToolbar\":false,\"clearTop\":false,\"canBlockNetworkImg\":true,\"reloadWhenLogin\":true,\"takeOverBackPressed\":false,\"callbackWhenResumeAndPause\":true,\"isTitleBarImmerse\":true,\"showTitle\":true,\"injectCss\":false}},\"titleUrl\":\"https:\\/\\/img.site-one.example\\/loan-management\\/dc926a43-e3b5-4ad9-8584-c5124e8d2a69.png\",\"imgurl\":\"https:\\/\\/img.site-one.example\\/loan-management\\/bf8ce66f-ce89-467c-931d-10b361977730.png\",\"after_click_img_url\":\"https:\\/\\/img.site-one.example\\/loan-management\\/dc926a43-e3b5-4ad9-8584-c5124e8d2a69.png\",\"must_login\":false}," +
			"{\"title\":\"新tab推荐\",\"name\":\"新tab推荐\",\"orderNum\":5,\"openType\":4,\"content\":\"\",\"extra\":\"\",\"action\":{\"launch\":\"launch_main_tab\",\"launchParams\":{\"tab\":\"center\",\"title\":\"新tab推荐\",\"titleUrl\":\"\",\"htmlUrl\":\"http:\\/\\/test.site-two.example/bookkeeping_service/common?funname=person&appid=3&isapp=1\",\"withHead\":true,\"showToolbar\":false,\"clearTop\":false,\"canBlockNetworkImg\":true,\"reloadWhenLogin\":true,\"takeOverBackPressed\":false,\"callbackWhenResumeAndPause\":true,\"isTitleBarImmerse\":true,\"showTitle\":true,\"injectCss\":false}},\"titleUrl\":\"https:\\/\\/img.site-one.example\\/loan-management\\/dc926a43-e3b5-4ad9-8584-c5124e8d2a69.png\",\"badge\":{\"status\":1,\"text\":\"\",\"resident\":0,\"timestamp\":1561105345537,\"location\":3},\"imgurl\":\"https:\\/\\/img.site-one.example\\/loan-management\\/ae6ed56c-e94c-4f15-832d-830d230ae99c.jpg\",\"after_click_img_url\":\"https:\\/\\/img.site-one.example\\/loan-management\\/dc926a43-e3b5-4ad9-8584-c5124e8d2a69.png\",\"must_login\":false}]}";
	/**
	 * Shaped like the response requestTabs parses: "result" with a status and "data" holding an
	 * "items" array whose entries carry title, sort, openType, an action with launchParams, a
	 * badge with "state", and before- and after-click image fields. Nothing in this class reads
	 * it.
	 */
	public String defaultItemsJson = "{\n" +
			"    \"result\": {\n" +
			"        \"status\": 1\n" +
			"    },\n" +
			"    \"data\": {\n" +
			"        \"items\": [\n" +
			"            {\n" +
			"                \"title\": \"计步页\",\n" +
			"                \"sort\": 2,\n" +
			"                \"openType\": 4,\n" +
			"                \"action\": {\n" +
			"                    \"launch\": \"launch_main_tab\",\n" +
			"                    \"launchParams\": {\n" +
			"                        \"code\": \"BEAR_STEP\",\n" +
			"                        \"tab\": \"BEAR_STEP\",\n" +
			"                        \"title\": \"\",\n" +
			"                        \"titleUrl\": \"\",\n" +
			"                        \"htmlUrl\": \"\",\n" +
			"                        \"withHead\": true,\n" +
			"                        \"showToolbar\": true,\n" +
			"                        \"clearTop\": false,\n" +
			"                        \"canBlockNetworkImg\": true,\n" +
			"                        \"reloadWhenLogin\": true,\n" +
			"                        \"takeOverBackPressed\": false,\n" +
			"                        \"callbackWhenResumeAndPause\": false,\n" +
			"                        \"isTitleBarImmerse\": false,\n" +
			"                        \"showTitle\": true,\n" +
			"                        \"injectCss\": false,\n" +
			"                        \"injectJs\": false,\n" +
			"                        \"isMyIconWhite\": false,\n" +
			"                        \"mustLogin\": false\n" +
			"                    }\n" +
			"                },\n" +
			"                \"badge\": {\n" +
			"                    \"state\": 0,\n" +
			"                    \"text\": \"\",\n" +
			"                    \"timestamp\": 1568958467795,\n" +
			"                    \"location\": 3\n" +
			"                },\n" +
			"                \"before_click_img_url\": \"http://img.site-three.example/cash-management/b2ed6aa4-88cc-4ecb-9664-b03f9381d8aa.png\",\n" +
			"                \"after_click_img_url\": \"http://img.site-three.example/cash-management/93208115-4092-4b50-b501-caca58773b84.png\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"title\": \"运动页\",\n" +
			"                \"sort\": 2,\n" +
			"                \"openType\": 4,\n" +
			"                \"extra\": \"\",\n" +
			"                \"action\": {\n" +
			"                    \"launch\": \"launch_main_tab\",\n" +
			"                    \"launchParams\": {\n" +
			"                        \"code\": \"\",\n" +
			"                        \"tab\": \"\",\n" +
			"                        \"title\": \"\",\n" +
			"                        \"htmlUrl\": \"http://test.site-four.example/bookkeeping_service/common?funname=sport/page&appid=3&isapp=1&service=cash-app\",\n" +
			"                        \"withHead\": true,\n" +
			"                        \"showToolbar\": true,\n" +
			"                        \"clearTop\": false,\n" +
			"                        \"canBlockNetworkImg\": true,\n" +
			"                        \"reloadWhenLogin\": true,\n" +
			"                        \"takeOverBackPressed\": false,\n" +
			"                        \"callbackWhenResumeAndPause\": true,\n" +
			"                        \"isTitleBarImmerse\": true,\n" +
			"                        \"showTitle\": true,\n" +
			"                        \"injectCss\": false,\n" +
			"                        \"injectJs\": false,\n" +
			"                        \"isMyIconWhite\": false,\n" +
			"                        \"mustLogin\": false,\n" +
			"                        \"page\": \"PAGE_GUESS\"\n" +
			"                    }\n" +
			"                },\n" +
			"                \"badge\": {\n" +
			"                    \"state\": 0,\n" +
			"                    \"text\": \"\",\n" +
			"                    \"timestamp\": 1571888204577,\n" +
			"                    \"location\": 3\n" +
			"                },\n" +
			"                \"before_click_img_url\": \"http://img.site-three.example/cash-management/b8663a30-cfc5-4584-b6de-36bfb113f573.png\",\n" +
			"                \"after_click_img_url\": \"http://img.site-three.example/cash-management/a1a1fa25-8bfd-429a-9488-d4bfc55c6c57.png\"\n" +
			"            }\n" +
			"        ]\n" +
			"    }\n" +
			"}";

	/**
	 * Fallback content for loadCachedTabs when no cache entry exists; it is selected by the same
	 * EnvConfig.isTestEnv() check that getCacheKey uses, so each environment gets its own default.
	 */
	@NonNull
	private String getDefaultBannerJson() {
		if (EnvConfig.isTestEnv()) {
			// Test-environment default: a top-level array of four entries, each with action, name,
			// imgurl, af_icon, a "value" string holding the launch settings, and must_login.
			return "[\n" +
					"    {\n" +
					"        \"action\":4,\n" +
					"        \"name\":\"推荐\",\n" +
					"        \"imgurl\":\"http://img.site-two.example/banner/2017_03/20170331114305_232_149093178523211.png\",\n" +
					"        \"af_icon\":\"http://img.site-two.example/banner/2017_03/20170331114305_415_149093178542501.png\",\n" +
					"        \"value\":\"{\"launch\":\"launch_main_tab\",\"callback_url\":\"http://site-five.example//utils_service/common?funid\\u003d24\\u0026page\\u003dnull\\u0026ck_module\\u003dnull\\u0026position\\u003d1\\u0026functionid\\u003d推荐\\u0026contentid\\u003d147426698094353\\u0026log_type\\u003dclick\\u0026prdid\\u003d8000\"," +
					"                     " +
					"\"launchParams\":{\"tab\":\"web\",\"title\":\"贷款之家\",\"titleUrl\":\"\",\"htmlUrl\":\"http://site-five.example/frontend_loan_service/common?funid\\u003d1\\u0026appid\\u003d3\\u0026service\\u003dloan_service\\u0026isapp\\u003d1\\u0026page\\u003dnull\\u0026ck_module\\u003dnull\\u0026position\\u003d1\\u0026functionid\\u003d推荐\\u0026contentid\\u003d147426698094353\\u0026log_type\\u003dclick\\u0026prdid\\u003d8000\",\"withHead\":true,\"showToolbar\":false,\"usePost\":false,\"postData\":false,\"canBlockNetworkImg\":false,\"reloadWhenLogin\":false,\"backLaunchParams\":\"\",\"takeOverBackPressed\":\"\",\"showTitle\":false,\"from\":\"\",\"injectCss\":false,\"injectJsContent\":\"\",\"registerMessage\":[]}}\",\n" +
					"        \"must_login\":0,\n" +
					"        \"badge\":{\n" +
					"            \"state\":0,\n" +
					"            \"resident\":0,\n" +
					"            \"timestamp\":1490954519103\n" +
					"        }\n" +
					"    },\n" +
					"    {\n" +
					"        \"action\":4,\n" +
					"        \"name\":\"贷款\",\n" +
					"        \"imgurl\":\"http://img.site-two.example/banner/2017_03/20170331114318_927_149093178523251.png\",\n" +
					"        \"af_icon\":\"http://img.site-two.example/banner/2017_03/20170331114319_086_149093178542541.png\",\n" +
					"        \"value\":\"{\"launch\":\"launch_main_tab\",\"callback_url\":\"http://site-five.example//utils_service/common?funid\\u003d24\\u0026page\\u003dnull\\u0026ck_module\\u003dnull\\u0026position\\u003d2\\u0026functionid\\u003d贷款\\u0026contentid\\u003d147896432593160\\u0026log_type\\u003dclick\\u0026prdid\\u003d8000\"," +
					"                     " +
					"\"launchParams\":{\"tab\":\"web\",\"title\":\"贷款\",\"titleUrl\":\"\",\"htmlUrl\":\"http://site-five.example/frontend_loan_service/common?funid\\u003d2\\u0026appid\\u003d3\\u0026service\\u003dloan_service\\u0026isapp\\u003d1\\u0026page\\u003dnull\\u0026ck_module\\u003dnull\\u0026position\\u003d2\\u0026functionid\\u003d贷款\\u0026contentid\\u003d147896432593160\\u0026log_type\\u003dclick\\u0026prdid\\u003d8000\",\"withHead\":true,\"showToolbar\":false,\"usePost\":false,\"postData\":\"\",\"canBlockNetworkImg\":true,\"reloadWhenLogin\":true,\"backLaunchParams\":\"\",\"takeOverBackPressed\":false,\"callbackWhenResumeAndPause\":true,\"showTitle\":false,\"from\":\"\",\"injectCss\":false,\"injectJsContent\":\"\",\"registerMessage\":[]}}\",\n" +
					"        \"must_login\":0\n" +
					"    },\n" +
					"    {\n" +
					"        \"action\":4,\n" +
					"        \"name\":\"信用卡\",\n" +
					"        \"imgurl\":\"http://img.site-two.example/banner/2017_03/20170331114334_656_149093178542561.png\",\n" +
					"        \"af_icon\":\"http://img.site-two.example/banner/2017_03/20170331114334_809_149093178523271.png\",\n" +
					"        \"value\":\"{\"launch\":\"launch_main_tab\",\"callback_url\":\"http://site-five.example//utils_service/common?funid\\u003d24\\u0026page\\u003dnull\\u0026ck_module\\u003dnull\\u0026position\\u003d3\\u0026functionid\\u003d信用卡\\u0026contentid\\u003d149068481467665\\u0026log_type\\u003dclick\\u0026prdid\\u003d8000\"," +
					"                   " +
					"\"launchParams\":{\"tab\":\"web\",\"title\":\"信用卡\",\"titleUrl\":\"\",\"htmlUrl\":\"http://site-five.example/frontend_loan_service/common?funid\\u003d4\\u0026appid\\u003d3\\u0026service\\u003dloan_service\\u0026isapp\\u003d1\\u0026page\\u003dnull\\u0026ck_module\\u003dnull\\u0026position\\u003d3\\u0026functionid\\u003d信用卡\\u0026contentid\\u003d149068481467665\\u0026log_type\\u003dclick\\u0026prdid\\u003d8000\",\"withHead\":true,\"showToolbar\":false,\"usePost\":false,\"postData\":\"\",\"canBlockNetworkImg\":true,\"reloadWhenLogin\":true,\"backLaunchParams\":\"\",\"takeOverBackPressed\":false,\"callbackWhenResumeAndPause\":true,\"showTitle\":false,\"from\":\"\",\"injectCss\":false,\"injectJsContent\":\"\",\"registerMessage\":[]}}\",\n" +
					"        \"must_login\":0\n" +
					"    },\n" +
					"    {\n" +
					"        \"action\":4,\n" +
					"        \"name\":\"我的\",\n" +
					"        \"imgurl\":\"http://img.site-two.example/banner/2017_03/20170331114348_370_149093182837011.png\",\n" +
					"        \"af_icon\":\"http://img.site-two.example/banner/2017_03/20170331114348_516_149093182852501.png\",\n" +
					"        \"value\":\"{\"launch\":\"launch_main_tab\",\"callback_url\":\"http://site-five.example//utils_service/common?funid\\u003d24\\u0026page\\u003dnull\\u0026ck_module\\u003dnull\\u0026position\\u003d4\\u0026functionid\\u003d我的\\u0026contentid\\u003d149060143302038\\u0026log_type\\u003dclick\\u0026prdid\\u003d8000\"," +
					"                    " +
					"\"launchParams\":{\"tab\":\"my\",\"title\":\"我的\",\"htmlUrl\":\"\",\"withHead\":true,\"showToolbar\":false,\"usePost\":false,\"postData\":\"\",\"canBlockNetworkImg\":true,\"reloadWhenLogin\":true,\"backLaunchParams\":\"\",\"takeOverBackPressed\":false,\"callbackWhenResumeAndPause\":true,\"showTitle\":false,\"from\":\"\",\"injectCss\":false,\"injectJsContent\":\"\",\"registerMessage\":[]}}\",\n" +
					"        \"must_login\":0\n" +
					"    }\n" +
					"]";
		} else {
			// Production default with the same four entries in the same order as the test array;
			// the link and image values differ.
			return "[\n" +
					"    {\n" +
					"        \"action\":4,\n" +
					"        \"name\":\"推荐\",\n" +
					"        \"imgurl\":\"http://img.site-two.example/banner/2017_03/20170331114510_039_149093190515331.png\",\n" +
					"        \"af_icon\":\"http://img.site-two.example/banner/2017_03/20170331114510_271_149093190514821.png\",\n" +
					"        \"value\":\"{\"launch\":\"launch_main_tab\",\"callback_url\":\"http://app.site-six.example/utils_service/common?funid\\u003d24\\u0026page\\u003dnull\\u0026ck_module\\u003dnull\\u0026position\\u003d1\\u0026functionid\\u003d推荐\\u0026contentid\\u003d147426698094353\\u0026log_type\\u003dclick\\u0026prdid\\u003d8000\"," +
					"                     " +
					"\"launchParams\":{\"tab\":\"web\",\"title\":\"贷款之家\",\"titleUrl\":\"\",\"htmlUrl\":\"http://app.site-six.example/frontend_loan_service/common?funid\\u003d1\\u0026appid\\u003d3\\u0026service\\u003dloan_service\\u0026isapp\\u003d1\\u0026page\\u003dnull\\u0026ck_module\\u003dnull\\u0026position\\u003d1\\u0026functionid\\u003d推荐\\u0026contentid\\u003d147426698094353\\u0026log_type\\u003dclick\\u0026prdid\\u003d8000\",\"withHead\":true,\"showToolbar\":false,\"usePost\":false,\"postData\":\"\",\"canBlockNetworkImg\":true,\"reloadWhenLogin\":true,\"backLaunchParams\":\"\",\"takeOverBackPressed\":false,\"callbackWhenResumeAndPause\":true,\"showTitle\":false,\"from\":\"\",\"injectCss\":false,\"injectJsContent\":\"\",\"registerMessage\":[]}}\",\n" +
					"        \"must_login\":0,\n" +
					"        \"badge\":{\n" +
					"            \"state\":0,\n" +
					"            \"resident\":0,\n" +
					"            \"timestamp\":1490954490935\n" +
					"        }\n" +
					"    },\n" +
					"    {\n" +
					"        \"action\":4,\n" +
					"        \"name\":\"贷款\",\n" +
					"        \"imgurl\":\"http://img.site-two.example/banner/2017_03/20170331114521_112_149093190515351.png\",\n" +
					"        \"af_icon\":\"http://img.site-two.example/banner/2017_03/20170331114521_259_149093190514841.png\",\n" +
					"        \"value\":\"{\"launch\":\"launch_main_tab\",\"callback_url\":\"http://app.site-six.example/utils_service/common?funid\\u003d24\\u0026page\\u003dnull\\u0026ck_module\\u003dnull\\u0026position\\u003d2\\u0026functionid\\u003d贷款\\u0026contentid\\u003d147896432593160\\u0026log_type\\u003dclick\\u0026prdid\\u003d8000\"," +
					"                  \"launchParams\":{\"tab\":\"web\",\"title\":\"贷款\",\"titleUrl\":\"\",\"htmlUrl\":\"http://app.site-six.example/frontend_loan_service/common?funid\\u003d2\\u0026appid\\u003d3\\u0026service\\u003dloan_service\\u0026isapp\\u003d1\\u0026page\\u003dnull\\u0026ck_module\\u003dnull\\u0026position\\u003d2\\u0026functionid\\u003d贷款\\u0026contentid\\u003d147896432593160\\u0026log_type\\u003dclick\\u0026prdid\\u003d8000\",\"withHead\":true,\"showToolbar\":false,\"usePost\":false,\"postData\":\"\",\"canBlockNetworkImg\":true,\"reloadWhenLogin\":true,\"backLaunchParams\":\"\",\"takeOverBackPressed\":false,\"callbackWhenResumeAndPause\":true,\"showTitle\":false,\"from\":\"\",\"injectCss\":false,\"injectJsContent\":\"\",\"registerMessage\":[]}}\",\n" +
					"        \"must_login\":0\n" +
					"    },\n" +
					"    {\n" +
					"        \"action\":4,\n" +
					"        \"name\":\"信用卡\",\n" +
					"        \"imgurl\":\"http://img.site-two.example/banner/2017_03/20170331114534_138_149093190515371.png\",\n" +
					"        \"af_icon\":\"http://img.site-two.example/banner/2017_03/20170331114534_289_149093190514861.png\",\n" +
					"        \"value\":\"{\"launch\":\"launch_main_tab\",\"callback_url\":\"http://app.site-six.example/utils_service/common?funid\\u003d24\\u0026page\\u003dnull\\u0026ck_module\\u003dnull\\u0026position\\u003d3\\u0026functionid\\u003d信用卡\\u0026contentid\\u003d149068481467665\\u0026log_type\\u003dclick\\u0026prdid\\u003d8000\"," +
					"                     " +
					"\"launchParams\":{\"tab\":\"web\",\"title\":\"信用卡\",\"titleUrl\":\"\",\"htmlUrl\":\"http://app.site-six.example/frontend_loan_service/common?funid\\u003d4\\u0026appid\\u003d3\\u0026service\\u003dloan_service\\u0026isapp\\u003d1\\u0026page\\u003dnull\\u0026ck_module\\u003dnull\\u0026position\\u003d3\\u0026functionid\\u003d信用卡\\u0026contentid\\u003d149068481467665\\u0026log_type\\u003dclick\\u0026prdid\\u003d8000\",\"withHead\":true,\"showToolbar\":false,\"usePost\":false,\"postData\":\"\",\"canBlockNetworkImg\":true,\"reloadWhenLogin\":true,\"backLaunchParams\":\"\",\"takeOverBackPressed\":false,\"callbackWhenResumeAndPause\":true,\"showTitle\":false,\"from\":\"\",\"injectCss\":false,\"injectJsContent\":\"\",\"registerMessage\":[]}}\",\n" +
					"        \"must_login\":0\n" +
					"    },\n" +
					"    {\n" +
					"        \"action\":4,\n" +
					"        \"name\":\"我的\",\n" +
					"        \"imgurl\":\"http://img.site-two.example/banner/2017_03/20170331114545_797_149093190514881.png\",\n" +
					"        \"af_icon\":\"http://img.site-two.example/banner/2017_03/20170331114545_968_149093190515391.png\",\n" +
					"        \"value\":\"{" +
					"\"launch\":\"launch_main_tab\"," +
					"\"callback_url\":\"http://app.site-six.example/utils_service/common?funid\\u003d24\\u0026page\\u003dnull\\u0026ck_module\\u003dnull\\u0026position\\u003d4\\u0026functionid\\u003d我的\\u0026contentid\\u003d149060143302038\\u0026log_type\\u003dclick\\u0026prdid\\u003d8000\"," +
					"                     " +
					"\"launchParams\":{\"tab\":\"my\",\"title\":\"我的\",\"htmlUrl\":\"\"" +
					"    ,\"withHead\":true,\"showToolbar\":false,\"usePost\":false,\"postData\":\"\",\"canBlockNetworkImg\":true,\"reloadWhenLogin\":true,\"backLaunchParams\":\"\",\"takeOverBackPressed\":false,\"callbackWhenResumeAndPause\":true,\"showTitle\":false,\"from\":\"\",\"injectCss\":false,\"injectJsContent\":\"\",\"registerMessage\":[]}}\",\n" +
					"        \"must_login\":0\n" +
					"    }\n" +
					"]";
		}

	}


}
