/*
 * Tests the static helpers of PredictionStore against the real assets, with the preferences file
 * named prediction as the day's cache. That cache holds today's sign number under a key made from
 * the date, and each category text under keys such as general_. A category whose asset is missing
 * yields the error text.
 */
package com.zenritec;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/**
 * The rules the prediction screen rests on: sign mapping, the day's cache and the error text.
 */
@RunWith(RobolectricTestRunner.class)
public class PredictionStoreTest {
    private static final String ERROR = "An error occurred. Please close an application and try again.";
    /**
     * The date key of the cache is the two-digit day, the short English month and the year, in US
     * locale.
     */
    private static final String TODAY = new SimpleDateFormat("ddMMMyyyy", Locale.US).format(Calendar.getInstance().getTime());

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences cache = context.getSharedPreferences("prediction", Context.MODE_PRIVATE);
    private final AssetManager assets = context.getAssets();

    @Test
    public void signsMapToNumbersAndNamesWithAriesForUnknownIds() {
        assertEquals(12, PredictionStore.getSignNumber(R.drawable.zign_12));
        assertEquals("Pisces", PredictionStore.getSignName(R.drawable.zign_12));
        assertEquals(9, PredictionStore.getSignNumber(R.drawable.zign_9));
        assertEquals("Sagittarius", PredictionStore.getSignName(R.drawable.zign_9));
        // An id that is not a sign drawable falls back to sign 1, Aries.
        assertEquals(1, PredictionStore.getSignNumber(R.drawable.bg));
        assertEquals("Aries", PredictionStore.getSignName(R.drawable.bg));
    }

    @Test
    public void predictionsAreCachedPerDayAndSign() {
        String[] leo = PredictionStore.getPredictions(cache, assets, 5);
        assertEquals(PredictionTexts.loadHealth(assets, 5), leo[3]);
        // Career comes from a shared file offset by sign, so signs 5 and 6 differ as long as the
        // neighbouring lines differ.
        assertNotEquals(PredictionTexts.loadCareer(assets, 6), leo[2]);
        assertEquals(5, cache.getInt(TODAY, -1));

        cache.edit().putString("general_", "cached").commit();
        // Only the injected general_ value changes, which shows that a second call for the same
        // day and sign reads the cache.
        assertArrayEquals(new String[]{"cached", leo[1], leo[2], leo[3]}, PredictionStore.getPredictions(cache, assets, 5));

        cache.edit().putString("stale", "x").commit();
        // A view id for the sixth button switches the cache to sign 6, clearing every key,
        // including unrelated ones, before it refills.
        PredictionStore.resetIfNewSign(cache, assets, R.id.ivZign6);
        assertEquals(6, cache.getInt(TODAY, -1));
        assertEquals(PredictionTexts.loadGeneral(assets, 6), cache.getString("general_", null));
        assertFalse(cache.contains("stale"));
    }

    @Test
    public void aMissingTextGivesTheErrorTextForItsCategoryOnly() {
        // Sign 13 has no general or love file, but the shared career and health files still give
        // lines for index (day + 13) % size.
        String[] unknownSign = PredictionStore.getPredictions(cache, assets, 13);
        assertEquals(ERROR, unknownSign[0]);
        assertEquals(ERROR, unknownSign[1]);
        assertEquals(PredictionTexts.loadCareer(assets, 13), unknownSign[2]);
        assertNotEquals(ERROR, unknownSign[3]);
    }
}
