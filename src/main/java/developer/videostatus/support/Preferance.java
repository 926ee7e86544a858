package developer.videostatus.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across restarts in one SharedPreferences file: the interstitial click count and the
 * download manager id of each status being downloaded.
 */
public class Preferance {

    private static final String PREF_NAME = "VideoStatusPreferance";
    private static final String KEY_ADS_CLICK_COUNT = "ads_click_count";
    private static final String KEY_DOWNLOAD_FILE = "download_file_";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getAdsClickCount(Context context) {
        return getPreferences(context).getInt(KEY_ADS_CLICK_COUNT, 0);
    }

    public static void saveAdsClickCount(Context context, int count) {
        getPreferences(context).edit().putInt(KEY_ADS_CLICK_COUNT, count).apply();
    }

    /**
     * Saves the download manager id under the status id, for a later cancel of that download.
     */
    public static void saveDownloadFileValue(Context context, String id, int downloadId) {
        getPreferences(context).edit().putInt(KEY_DOWNLOAD_FILE + id, downloadId).apply();
    }

    public static int getDownloadFileValue(Context context, String id) {
        return getPreferences(context).getInt(KEY_DOWNLOAD_FILE + id, 0);
    }
}
