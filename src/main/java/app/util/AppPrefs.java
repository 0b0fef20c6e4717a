/*
 * Stores small pieces of app state (flags, channel and group numbers, timestamps, page URLs and
 * caller-keyed longs) in named Android SharedPreferences files, one key per static method, and the
 * class itself keeps no state. Each call looks up its file by name, and Android caches one
 * SharedPreferences object per name inside a process, so repeated lookups share the same in-memory
 * map. A getter and its setter must name the same file and the exact same key string. A key must
 * also keep one value type, because reading it with a getter of another type throws
 * ClassCastException. The methods write their key strings directly, and the constants below hold
 * the same strings, so renaming a key means changing both.
 */
package app.util;

import android.content.Context;

import app.config.AppConfig;

/**
 * Typed accessors over SharedPreferences files opened with Context.MODE_PRIVATE. The files
 * are "key_setting", "key_first_setting", "data_user_info", "data_html", "badge" and
 * "key_randominfo". A getter's default applies only while its key has never been stored. Most
 * methods take the Context from AppContextHolder; the "badge" methods take it as an argument
 * instead.
 */
public class AppPrefs {
    /**
     * Keys inside the data_html file; the matching URL getters fall back to AppConfig.Html values
     * while a key is absent.
     */
    public static final String KEY_TURNTABLE_FLOOR_URL = "turntableFloorUrl";
    public static final String KEY_TURNTABLE_TOP_URL = "turntableTopUrl";
    /**
     * Two separate lock flags in data_user_info; both getters default to true, so a fresh install
     * reads as locked until a setter stores false.
     */
    public static final String KEY_SWITCH_LOCK = "key_switch_lock";
    public static final String KEY_SERVER_SWITCH_LOCK = "key_server_switch_lock";
    public static final String KEY_AD_ID = "ad_id";
    /**
     * File name, not a key: the Context-taking methods open this file for the config_is_first and
     * config_flag_fanli keys.
     */
    public static final String PREF_BADGE = "badge";
    public static final String KEY_CONFIG_IS_FIRST = "config_is_first";
    public static final String KEY_CONFIG_FLAG_FANLI = "config_flag_fanli";
    /**
     * File name holding the device, channel, guide and product-group values read and written
     * below.
     */
    public static final String PREF_DATA_USER_INFO = "data_user_info";
    /**
     * Keys inside data_user_info; the boolean getters for these device keys each default to false.
     */
    public static final String KEY_DEVICE_HAS_REQUEST = "deviceHasRequest";
    public static final String KEY_DEVICE_GLOBAL_NEW_USER = "deviceGlobalNewUser";
    public static final String KEY_DEVICE_PRODUCT_GROUP_NEW_USER = "deviceProductGroupNewUser";
    public static final String KEY_DEVICE_PRODUCT_NEW_USER = "deviceProductNewUser";
    public static final String KEY_PRODUCT_GROUP = "productGroup";
    public static final String KEY_IS_FIRST_BILL = "is_first_bill";
    public static final String KEY_IS_OPEN_NOTIFICATION = "is_open_notification";
    public static final String KEY_IS_FINISH_NEW_GUID = "is_finish_new_guid";
    public static final String KEY_IS_LOAD_MAIN_TAB = "is_load_main_tab";
    public static final String KEY_IS_NEW_PHONE = "is_new_phone";
    /**
     * Channel keys hold ints, except channel_activity, which holds a String read back with an
     * empty-string default.
     */
    public static final String KEY_CHANNEL_ACTIVITY = "channel_activity";
    public static final String KEY_BEFORE_CHANNEL = "before_channel";
    public static final String KEY_CHANNEL_AGENT = "channel_agent";
    public static final String KEY_CHANNEL_GROUP = "channel_group";
    public static final String KEY_CHANNEL_SECONDARY_GROUP = "channel_secondary_group";
    public static final String KEY_FIRST_CHANNEL = "first_channel";
    public static final String KEY_CURRENT_BEFORE_CHANNEL = "current_before_channel";
    public static final String KEY_DEVICE_PRODUCT_CHANNEL_NEW_USER = "device_product_channel_new_user";
    /**
     * File name holding the page URL strings.
     */
    public static final String PREF_DATA_HTML = "data_html";
    public static final String KEY_BONUS_POP = "bonusPop";
    public static final String KEY_GUESS_IDIOM_FLOOR_URL = "guessIdiomFloorUrl";
    public static final String KEY_GUESS_IDIOM_TOP_URL = "guessIdiomTopUrl";

    /**
     * Returns 0 until setStep has stored a value in key_setting.
     */
    public static int getStep() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("key_setting", Context.MODE_PRIVATE).getInt("key_step", 0);
    }

    /**
     * A stored long read back unchanged; 0L means setStepIndicatorDayTime has not run yet.
     */
    public static long getStepIndicatorDayTime() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("key_setting", Context.MODE_PRIVATE).getLong("key_stepindicatordaytime", 0L);
    }

    /**
     * Defaults to true, so the lock reads as on before any write; only setSwitchLock(false) turns
     * it off.
     */
    public static boolean isSwitchLock() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getBoolean("key_switch_lock", true);
    }

    /**
     * This key and key_today_fst_launchtime2 are independent longs; writing one leaves the other
     * at its own value, or 0L if it was never set.
     */
    public static long getTodayFirstLaunchTime() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("key_setting", Context.MODE_PRIVATE).getLong("key_today_fst_launchtime", 0L);
    }

    public static long getTodayFirstLaunchTime2() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("key_setting", Context.MODE_PRIVATE).getLong("key_today_fst_launchtime2", 0L);
    }

    /**
     * Returns a Boolean autoboxed from the primitive getBoolean result, so it is never null and
     * callers can unbox it without a check.
     */
    public static Boolean isUserDefinition() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("key_setting", Context.MODE_PRIVATE).getBoolean("key_user_definition", false);
    }

    /**
     * The key contains an upper-case B; keys are case-sensitive, so setChannelBlocked must keep
     * exactly this spelling for its value to be read here.
     */
    public static Boolean isChannelBlocked() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("key_setting", Context.MODE_PRIVATE).getBoolean("key_is_channel_Blocked", false);
    }

    /**
     * Lives in key_first_setting, not key_setting, and defaults to true, so it reads true on a
     * fresh install until setFirstStart(false) is stored.
     */
    public static Boolean isFirstStart() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("key_first_setting", Context.MODE_PRIVATE).getBoolean("key_isfirststart", true);
    }

    /**
     * Returns 0 when setProductGroup has never run, and a stored 0 looks the same.
     */
    public static int getProductGroup() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getInt("productGroup", 0);
    }

    public static Boolean isFirstStep() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("key_first_setting", Context.MODE_PRIVATE).getBoolean("key_isfirststep", true);
    }

    /**
     * Reads through the given Context instead of AppContextHolder; defaults to true.
     */
    public static boolean isConfigFirst(Context context) {
        return context.getSharedPreferences("badge", Context.MODE_PRIVATE).getBoolean("config_is_first", true);
    }

    /**
     * Uses commit, not apply: the write reaches disk on the calling thread before the method
     * returns, blocking that thread, and the success flag commit returns is dropped.
     */
    public static void setConfigFirst(Context context, boolean value) {
        context.getSharedPreferences("badge", Context.MODE_PRIVATE).edit().putBoolean("config_is_first", value).commit();
    }

    /**
     * Passing null removes the key, as SharedPreferences treats a null string that way, after
     * which getChannelActivity returns its empty-string default again.
     */
    public static void setChannelActivity(String value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putString("channel_activity", value).apply();
    }

    /**
     * Channel group and secondary group are separate int keys; writing one leaves the other
     * unchanged.
     */
    public static void setChannelGroup(int value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putInt("channel_group", value).apply();
    }

    public static void setChannelSecondaryGroup(int value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putInt("channel_secondary_group", value).apply();
    }

    /**
     * The key string is_finish_new_guid is shared with isFinishNewGuide and must stay identical in
     * both.
     */
    public static void setFinishNewGuide(boolean value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putBoolean("is_finish_new_guid", value).apply();
    }

    public static void setFirstBill(boolean value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putBoolean("is_first_bill", value).apply();
    }

    public static void setNewPhone(boolean value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putBoolean("is_new_phone", value).apply();
    }

    public static void setLoadMainTab(boolean value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putBoolean("is_load_main_tab", value).apply();
    }

    public static void setOpenNotification(boolean value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putBoolean("is_open_notification", value).apply();
    }

    /**
     * Writes key_server_switch_lock, a different key from the one setSwitchLock writes, so the two
     * locks are set independently.
     */
    public static void setServerSwitchLock(boolean value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putBoolean("key_server_switch_lock", value).apply();
    }

    public static void setSwitchLock(boolean value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putBoolean("key_switch_lock", value).apply();
    }

    /**
     * One of four device new-user flags in data_user_info, each with its own setter; all four read
     * false until written.
     */
    public static boolean isDeviceProductNewUser() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getBoolean("deviceProductNewUser", false);
    }

    /**
     * current_before_channel and before_channel are two separate keys, each read as 0 until its
     * own setter runs.
     */
    public static int getCurrentBeforeChannel() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getInt("current_before_channel", 0);
    }

    public static int getFirstChannel() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getInt("first_channel", 0);
    }

    /**
     * Returns the stored URL if one was saved, otherwise the AppConfig.Html value; storing null
     * through the setter removes the key and brings that default back.
     */
    public static String getTurntableFloorUrl() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_html", Context.MODE_PRIVATE).getString("turntableFloorUrl", AppConfig.Html.turntableFloorUrl);
    }

    public static String getTurntableTopUrl() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_html", Context.MODE_PRIVATE).getString("turntableTopUrl", AppConfig.Html.turntableTopUrl);
    }

    public static String getGuessIdiomFloorUrl() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_html", Context.MODE_PRIVATE).getString("guessIdiomFloorUrl", AppConfig.Html.guessIdiomFloorUrl);
    }

    public static String getGuessIdiomTopUrl() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_html", Context.MODE_PRIVATE).getString("guessIdiomTopUrl", AppConfig.Html.guessIdiomTopUrl);
    }

    /**
     * Defaults to false, so the guide counts as unfinished until setFinishNewGuide(true) is
     * stored.
     */
    public static boolean isFinishNewGuide() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getBoolean("is_finish_new_guid", false);
    }

    public static boolean isFirstBill() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getBoolean("is_first_bill", false);
    }

    public static boolean isLoadMainTab() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getBoolean("is_load_main_tab", false);
    }

    public static boolean isNewPhone() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getBoolean("is_new_phone", false);
    }

    public static boolean isOpenNotification() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getBoolean("is_open_notification", false);
    }

    /**
     * Returns 0 until setKeepUpTimes stores a value; nothing in this class changes the count by
     * itself.
     */
    public static int getKeepUpTimes() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("key_setting", Context.MODE_PRIVATE).getInt("key_keepup_times", 0);
    }

    /**
     * Defaults to true like isSwitchLock, but reads its own key.
     */
    public static boolean isServerSwitchLock() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getBoolean("key_server_switch_lock", true);
    }

    /**
     * Uses the same badge file as setConfigFirst but writes with apply, so the in-memory value
     * changes at once and the disk write happens in the background.
     */
    public static void setFlagFanli(Context context, boolean value) {
        context.getSharedPreferences("badge", Context.MODE_PRIVATE).edit().putBoolean("config_flag_fanli", value).apply();
    }

    public static void setDeviceProductChannelNewUser(boolean value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putBoolean("device_product_channel_new_user", value).apply();
    }

    public static void setDeviceProductGroupNewUser(boolean value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putBoolean("deviceProductGroupNewUser", value).apply();
    }

    public static void setDeviceProductNewUser(boolean value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putBoolean("deviceProductNewUser", value).apply();
    }

    public static void setFirstChannel(int value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putInt("first_channel", value).apply();
    }

    /**
     * productGroup is stored as an int, and getProductGroup reads it with a default of 0.
     */
    public static void setProductGroup(int value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putInt("productGroup", value).apply();
    }

    /**
     * Defaults to false until setDeviceHasRequest(true) is stored.
     */
    public static boolean isDeviceHasRequest() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getBoolean("deviceHasRequest", false);
    }

    public static boolean isDeviceProductChannelNewUser() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getBoolean("device_product_channel_new_user", false);
    }

    public static boolean isDeviceProductGroupNewUser() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getBoolean("deviceProductGroupNewUser", false);
    }

    public static void setUserDefinition(boolean value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("key_setting", Context.MODE_PRIVATE).edit().putBoolean("key_user_definition", value).apply();
    }

    public static void setChannelBlocked(boolean value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("key_setting", Context.MODE_PRIVATE).edit().putBoolean("key_is_channel_Blocked", value).apply();
    }

    /**
     * Writes to key_first_setting, the same file that isFirstStart reads.
     */
    public static void setFirstStart(boolean value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("key_first_setting", Context.MODE_PRIVATE).edit().putBoolean("key_isfirststart", value).apply();
    }

    public static void setFirstStep(boolean value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("key_first_setting", Context.MODE_PRIVATE).edit().putBoolean("key_isfirststep", value).apply();
    }

    /**
     * Defaults to false, unlike isConfigFirst in the same file, which defaults to true.
     */
    public static boolean isFlagFanli(Context context) {
        return context.getSharedPreferences("badge", Context.MODE_PRIVATE).getBoolean("config_flag_fanli", false);
    }

    public static void setCurrentBeforeChannel(int value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putInt("current_before_channel", value).apply();
    }

    public static boolean isDeviceGlobalNewUser() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getBoolean("deviceGlobalNewUser", false);
    }

    public static void setChannelAgent(int value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putInt("channel_agent", value).apply();
    }

    /**
     * The default is the empty string, so an unset value never comes back as null.
     */
    public static String getChannelActivity() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getString("channel_activity", "");
    }

    public static int getChannelAgent() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getInt("channel_agent", 0);
    }

    public static int getChannelSecondaryGroup() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getInt("channel_secondary_group", 0);
    }

    /**
     * Returns a stored timestamp, not the clock; 0L until setCurrentTime has stored one.
     */
    public static long getCurrentTime() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("key_setting", Context.MODE_PRIVATE).getLong("key_current_time", 0L);
    }

    public static void setStep(int value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("key_setting", Context.MODE_PRIVATE).edit().putInt("key_step", value).apply();
    }

    public static void setDeviceGlobalNewUser(boolean value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putBoolean("deviceGlobalNewUser", value).apply();
    }

    public static void setDeviceHasRequest(boolean value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putBoolean("deviceHasRequest", value).apply();
    }

    public static int getChannelGroup() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getInt("channel_group", 0);
    }

    public static void setKeepUpTimes(int value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("key_setting", Context.MODE_PRIVATE).edit().putInt("key_keepup_times", value).apply();
    }

    /**
     * The stored key is bonusPop while the default comes from AppConfig.Html.bonusPopUrl;
     * setBonusPopUrl writes the same bonusPop key.
     */
    public static String getBonusPopUrl() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_html", Context.MODE_PRIVATE).getString("bonusPop", AppConfig.Html.bonusPopUrl);
    }

    public static void setTurntableFloorUrl(String value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_html", Context.MODE_PRIVATE).edit().putString("turntableFloorUrl", value).apply();
    }

    public static void setTurntableTopUrl(String value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_html", Context.MODE_PRIVATE).edit().putString("turntableTopUrl", value).apply();
    }

    public static void setGuessIdiomTopUrl(String value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_html", Context.MODE_PRIVATE).edit().putString("guessIdiomTopUrl", value).apply();
    }

    /**
     * Stored as an int; getAdId reads it back with -1 as its default.
     */
    public static void setAdId(int value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putInt("ad_id", value).apply();
    }

    public static void setBeforeChannel(int value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).edit().putInt("before_channel", value).apply();
    }

    public static void setGuessIdiomFloorUrl(String value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_html", Context.MODE_PRIVATE).edit().putString("guessIdiomFloorUrl", value).apply();
    }

    /**
     * Stores the long exactly as given; no rounding to a day boundary happens here.
     */
    public static void setTodayFirstLaunchTime(long value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("key_setting", Context.MODE_PRIVATE).edit().putLong("key_today_fst_launchtime", value).apply();
    }

    /**
     * Defaults to -1, unlike the other int getters, which default to 0; a -1 stored with setAdId
     * reads back the same as never having stored a value.
     */
    public static int getAdId() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getInt("ad_id", -1);
    }

    public static int getBeforeChannel() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("data_user_info", Context.MODE_PRIVATE).getInt("before_channel", 0);
    }

    public static void setTodayFirstLaunchTime2(long value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("key_setting", Context.MODE_PRIVATE).edit().putLong("key_today_fst_launchtime2", value).apply();
    }

    /**
     * The caller chooses the key inside key_randominfo, so any number of distinct keys can coexist
     * there, and writing the same key again overwrites it.
     */
    public static void setRandomInfo(String key, long value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("key_randominfo", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void setBonusPopUrl(String value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("data_html", Context.MODE_PRIVATE).edit().putString("bonusPop", value).apply();
    }

    /**
     * Returns 0L for a key that setRandomInfo has never written.
     */
    public static long getRandomInfo(String key) {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("key_randominfo", Context.MODE_PRIVATE).getLong(key, 0L);
    }

    /**
     * apply updates the in-memory value before returning, so getStepIndicatorDayTime in the same
     * process sees it at once even while the disk write is still pending.
     */
    public static void setStepIndicatorDayTime(long value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("key_setting", Context.MODE_PRIVATE).edit().putLong("key_stepindicatordaytime", value).apply();
    }

    public static void setCurrentTime(long value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("key_setting", Context.MODE_PRIVATE).edit().putLong("key_current_time", value).apply();
    }
}
