/*
 * Four loaders only choose an asset name and pass it to loadLine, which reads the file's non-blank
 * lines and picks one from the day of the year plus the sign number. General and love texts use a
 * file per sign, while career and health share one file, so there the sign number only shifts the
 * pick.
 */
package com.zenritec;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reads today's prediction texts from the assets. Each file holds one text a line, and the day of
 * the year plus the sign number picks the line, so a sign keeps its text all day.
 */
class PredictionTexts {

    static String loadGeneral(AssetManager assets, int signNumber) {
        return loadLine(assets, "general_" + signNumber + ".txt", signNumber);
    }

    static String loadLove(AssetManager assets, int signNumber) {
        return loadLine(assets, "love_" + signNumber + ".txt", signNumber);
    }

    static String loadCareer(AssetManager assets, int signNumber) {
        return loadLine(assets, "career_all.txt", signNumber);
    }

    static String loadHealth(AssetManager assets, int signNumber) {
        return loadLine(assets, "health_all.txt", signNumber);
    }

    /**
     * Returns null when the file can't be read or holds no text.
     */
    private static String loadLine(AssetManager assets, String fileName, int signNumber) {
        List<String> lines = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(fileName), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are trimmed and blank ones dropped, so empty lines never take a slot
                    // in the rotation.
                    if (!line.trim().isEmpty()) lines.add(line.trim());
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
        // Returning here also keeps the modulo below from dividing by zero.
        if (lines.isEmpty()) return null;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // With 10 lines on day 40, sign 5 gets index 45 % 10 = 5, the sixth line, and sign 6 the
        // seventh; the next day each moves on one line.
        return lines.get((day + signNumber) % lines.size());
    }
}
