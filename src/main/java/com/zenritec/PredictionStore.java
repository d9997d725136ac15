/*
 * Caches one sign's four daily prediction texts in SharedPreferences, loading them from the assets
 * through PredictionTexts when needed. An integer entry keyed by today's date records which sign
 * number the cached texts belong to, and getPredictions and resetIfNewSign compare it with the
 * sign asked for and refill on a mismatch, so a new day or a different sign causes a reload. The
 * remaining methods map a sign's drawable id or view id to its number from 1 to 12, or a drawable
 * id to an English name; unknown ids fall back to the first sign.
 */
package com.zenritec;

import android.content.SharedPreferences;
import android.content.res.AssetManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class PredictionStore {
    // Today's date key holds the sign number whose texts are currently cached.
    private static void refreshCache(SharedPreferences cache, AssetManager assets, int signNumber) {
        // The key is a two-digit day, a short English month and the year.
        SimpleDateFormat shortDate = new SimpleDateFormat("ddMMMyyyy", Locale.US);
        String today = shortDate.format(Calendar.getInstance().getTime());
        // -1 means nothing was cached today; sign numbers start at 1, so it never matches.
        int cachedSign = cache.getInt(today, -1);
        if (cachedSign == signNumber) return;
        // A single apply writes all four texts and the day marker together; apply updates the
        // in-memory values at once, so a read right after sees the new texts.
        cache.edit().putString("general_", PredictionTexts.loadGeneral(assets, signNumber))
                .putString("love_", PredictionTexts.loadLove(assets, signNumber))
                .putString("career_all.txt", PredictionTexts.loadCareer(assets, signNumber))
                .putString("health_all.txt", PredictionTexts.loadHealth(assets, signNumber))
                .putInt(today, signNumber)
                .apply();
    }

    /**
     * Takes a view id (ivZign1 to ivZign12), not a drawable id; on a mismatch it clears the whole
     * file, older day markers included, and then reloads.
     */
    public static void resetIfNewSign(SharedPreferences cache, AssetManager assets, int signId) {
        SimpleDateFormat shortDate = new SimpleDateFormat("ddMMMyyyy", Locale.US);
        String today = shortDate.format(Calendar.getInstance().getTime());
        int cachedSign = cache.getInt(today, -1);
        int signNumber = getSignNumberFromId(signId);
        if (cachedSign == signNumber) return;

        cache.edit().clear().apply();
        refreshCache(cache, assets, signNumber);
    }

    /**
     * Returns the texts in the order general, love, career, health; any text that is missing from
     * the cache comes back as the error message.
     */
    public static String[] getPredictions(SharedPreferences cache, AssetManager assets, int signNumber) {
        String[] data = new String[4];
        SimpleDateFormat shortDate = new SimpleDateFormat("ddMMMyyyy", Locale.US);
        String today = shortDate.format(Calendar.getInstance().getTime());
        int cachedSign = cache.getInt(today, -1);
        if (cachedSign != signNumber)
            refreshCache(cache, assets, signNumber);
        data[0] = cache.getString("general_", "An error occurred. Please close an application and try again.");
        data[1] = cache.getString("love_", "An error occurred. Please close an application and try again.");
        data[2] = cache.getString("career_all.txt", "An error occurred. Please close an application and try again.");
        data[3] = cache.getString("health_all.txt", "An error occurred. Please close an application and try again.");
        return data;
    }

    /**
     * Maps a drawable id to the sign's English name; any other id gives "Aries".
     */
    public static String getSignName(int signId) {
        switch (signId) {
            case R.drawable.zign_1:
                return "Aries";
            case R.drawable.zign_2:
                return "Taurus";
            case R.drawable.zign_3:
                return "Gemini";
            case R.drawable.zign_4:
                return "Cancer";
            case R.drawable.zign_5:
                return "Leo";
            case R.drawable.zign_6:
                return "Virgo";
            case R.drawable.zign_7:
                return "Libra";
            case R.drawable.zign_8:
                return "Scorpio";
            case R.drawable.zign_9:
                return "Sagittarius";
            case R.drawable.zign_10:
                return "Capricorn";
            case R.drawable.zign_11:
                return "Aquarius";
            case R.drawable.zign_12:
                return "Pisces";
            default:
                return "Aries";
        }
    }

    /**
     * Maps a drawable id to 1 to 12 in zign order; any other id gives 1.
     */
    public static int getSignNumber(int signId) {
        switch (signId) {
            case R.drawable.zign_1:
                return 1;
            case R.drawable.zign_2:
                return 2;
            case R.drawable.zign_3:
                return 3;
            case R.drawable.zign_4:
                return 4;
            case R.drawable.zign_5:
                return 5;
            case R.drawable.zign_6:
                return 6;
            case R.drawable.zign_7:
                return 7;
            case R.drawable.zign_8:
                return 8;
            case R.drawable.zign_9:
                return 9;
            case R.drawable.zign_10:
                return 10;
            case R.drawable.zign_11:
                return 11;
            case R.drawable.zign_12:
                return 12;
            default:
                return 1;
        }
    }

    /**
     * Same mapping as getSignNumber, keyed by the ivZign view ids instead.
     */
    private static int getSignNumberFromId(int signId) {
        switch (signId) {
            case R.id.ivZign1:
                return 1;
            case R.id.ivZign2:
                return 2;
            case R.id.ivZign3:
                return 3;
            case R.id.ivZign4:
                return 4;
            case R.id.ivZign5:
                return 5;
            case R.id.ivZign6:
                return 6;
            case R.id.ivZign7:
                return 7;
            case R.id.ivZign8:
                return 8;
            case R.id.ivZign9:
                return 9;
            case R.id.ivZign10:
                return 10;
            case R.id.ivZign11:
                return 11;
            case R.id.ivZign12:
                return 12;
            default:
                return 1;
        }
    }
}
