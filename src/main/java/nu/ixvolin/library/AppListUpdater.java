/*
 * Keeps a local copy of the promoted app list in the moreapp2 preferences and preloads its images
 * into Glide's disk cache. start2 opens the preferences and, when the last check is under two days
 * old, only retries unloaded images; otherwise checkVersion reads lastUpdateVersion from Firebase
 * and calls loadAppDetail when it differs from the saved one. loadAppDetail stores each app's
 * fields under 1-based numbered keys and preloads images through loadImage, whose success writes a
 * maxWidth key that marks an image as loaded. start2 must run before the other methods because it
 * sets prefs.
 */
package nu.ixvolin.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Check and update the list of apps from the Firebase realtime database.
 * Save the app info in Shared Preference and preload the images into the disk cache using Glide.
 * The check is skipped when the last one was less than checkIntervalDays ago.
 * <p>
 * Images whose size was not stored yet are loaded again by checkImagesLoaded().
 */
public class AppListUpdater {
    /**
     * Minimum age of the last check before Firebase is queried again; isRecentlyChecked compares
     * it as 2 * 24 = 48 hours.
     */
    private static final Integer checkIntervalDays = 2;
    private static AppListUpdater instance = null;
    /**
     * Read from Firebase by checkVersion and saved as lastUpdateVersion once loadAppDetail has
     * stored the list.
     */
    private String currentVersion = "0";
    /**
     * Assigned by start2; every other method reads it, so start2 must have run first.
     */
    private SharedPreferences prefs = null;
    private FirebaseDatabase database = null;

    public static AppListUpdater getInstance() {
        if (instance == null) {
            instance = new AppListUpdater();
        }
        return instance;
    }

    /**
     * Firebase node whose children are the apps to store; start2 replaces it only when the check
     * is not skipped.
     */
    private String language = "EN";

    /**
     * Reset by loadAppDetail, set by its background thread, and read by the list callback and the
     * delayed retry.
     */
    private volatile boolean diskCacheCleared = false; // set once the background disk cache clear has finished

    /**
     * Within the 48-hour window only checkImagesLoaded runs, so missing images are retried without
     * any Firebase request; otherwise the language is stored and the version check starts.
     */
    public void start2(final Context context, String language) {
        try {
            prefs = context.getSharedPreferences("moreapp2", Context.MODE_PRIVATE);

            if (isRecentlyChecked()) {
                Log.d("db", "isJustChecked");
                //some images may not be loaded yet so check again
                checkImagesLoaded(context);
                return;
            }

            this.language = language;

            //open firebase
            database = FirebaseDatabase.getInstance();
            this.checkVersion(context);
        } catch (Exception ex1) {
        }
    }

    /**
     * A missing value ends the check without touching lastChecked, so the next start2 checks
     * again; a matching version refreshes lastChecked and retries images, a different one reloads
     * the whole list.
     */
    private void checkVersion(final Context context) {
        Log.d("db", "start checkVersion");
        database.getReference("lastUpdateVersion").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot == null || snapshot.getValue() == null) {
                    return;
                }
                Log.d("db", "got " + snapshot.getKey() + "," + snapshot.getValue());
                currentVersion = snapshot.getValue().toString();


                String savedVersion = prefs.getString("lastUpdateVersion", "0");
                //only download when new version update
                if (!currentVersion.equals(savedVersion)) {
                    loadAppDetail(context);
                } else {
                    Log.d("db", "same version so skip");
                    prefs.edit().putLong("lastChecked", new Date().getTime()).apply();

                    checkImagesLoaded(context);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("db", "onCancelled - " + databaseError.getMessage() + "\n" + databaseError.getDetails());
            }
        });
    }


    /**
     * Get all moreapp detail.
     * Then start loading image into disk cache by glide
     */
    private void loadAppDetail(final Context context) {

        Log.d("db", "start loadAppDetail");


        // Reset before the clearing thread starts so the list callback sees true only once this
        // round's clear has finished.
        diskCacheCleared = false;
        // Glide's disk cache clear must run off the main thread, so it gets its own thread while
        // the Firebase request runs alongside.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("db", "start clearDiskCache");
                Glide.get(context).clearDiskCache();
                diskCacheCleared = true;
                Log.d("db", "end clearDiskCache");
           }
        }).start();

        // Glide requires clearMemory on the main thread, unlike the disk clear above.
        Glide.get(context).clearMemory();


        database.getReference(language).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                SharedPreferences.Editor editor = prefs.edit();
                // Number of app children under the language node; a count beyond the int range is
                // stored as 0.
                editor.putInt("appCount", longToInt(snapshot.getChildrenCount()));
                int imgWidth = getScreenWidth(context);
                // Ids start at 1 and grow by one per app, giving keys such as imgUrl1 and
                // package1, which the other methods and MoreAppActivity read with the same
                // numbering.
                int id = 1;
                for (DataSnapshot keyTypes : snapshot.getChildren()) {
                    for (DataSnapshot keyType : keyTypes.getChildren()) {
                        String key = keyType.getKey();
                        Object value = keyType.getValue();
                        if (value == null)
                            value = "512";

                        String saveValue = value.toString();
                        if (key != null && key.equals("imgUrl")) {
                            // Requests the image at screen width, e.g. on a 1080-pixel-wide screen
                            // the stored url ends in =w1080.
                            saveValue += "=w" + imgWidth;

                            //remove old one
                            if (prefs.contains("maxWidth" + id)) {
                                // Dropping the old maxWidth marks this image as not loaded, so
                                // MoreAppActivity hides it until loadImage stores a new size.
                                editor.remove("maxWidth" + id);
                            }
                        }
                        editor.putString(key + id, saveValue);

                        Log.d("db", "\t" + key + "," + saveValue);
                    }
                    id++;
                }
                // Written in the same batch as the list, so a later start2 skips the reload for 48
                // hours.
                editor.putString("lastUpdateVersion", currentVersion);
                editor.putLong("lastChecked", new Date().getTime());
                editor.apply();

                // Preloading waits for the disk clear so freshly cached images are not wiped by
                // it.
                if (diskCacheCleared) {
                    loadAllImages(context);
                } else {
                    //try once more after 3 sec, loading only if the disk cache was cleared by then
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (diskCacheCleared) {
                                loadAllImages(context);
                            }
                        }
                    }, 3000);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("db", "onCancelled - " + databaseError.getMessage() + "\n" + databaseError.getDetails());
            }
        });
    }

    /**
     * Default display width in pixels, or 512 without a WindowManager.
     */
    private int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size.x;
        }
        return 512;

    }


    /**
     * Preloads url into the disk cache without a view; on success the larger of the intrinsic
     * width and height is saved as maxWidth plus id, e.g. 800 x 1200 stores 1200.
     */
    private void loadImage(Context context, String url, final int id) {

        Log.d("db", "loading img : " + id + "," + url);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        try {
            Glide.with(context).load(url).listener(
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            try {
                                Log.d("db", " onException model = " + model + ",e = " + (e == null ? "null" : e.toString()));
                            } catch (Exception ex) {
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource == null) {
                                return false;
                            }

                            Log.d("db", "onResourceReady666 model = " + id +  ",target(w,h) = (" + resource.getIntrinsicWidth() + "," + resource.getIntrinsicHeight() + ")");
                            int maxWidth = (resource.getIntrinsicWidth() < resource.getIntrinsicHeight()) ? resource.getIntrinsicHeight() : resource.getIntrinsicWidth();
                            prefs.edit().putInt("maxWidth" + id, maxWidth).apply();
                            return false;
                        }
                    })
                    .apply(requestOptions).preload();
        }catch (Exception ex){
        }
    }

    /**
     * Reloads every id from 1 to appCount (30 if never stored) that has an imgUrl but no maxWidth;
     * ids without imgUrl are skipped rather than ending the loop.
     */
    private void checkImagesLoaded(Context context) {
        Log.d("db", "start checkImageAllDone");
        int appCount = prefs.getInt("appCount", 30);


        for (int id = 1; id <= appCount; id++) {
            if (!prefs.contains("maxWidth" + id)) {
                if (prefs.contains("imgUrl" + id)) {
                    Log.d("db", "no max_width " + id + " so load again");
                    loadImage(context, prefs.getString("imgUrl" + id, ""), id);
                }
            }
        }

        Log.d("db", "end checkImageAllDone");
    }

    /**
     * Stops at the first id with no imgUrl, so a gap ends the preloading.
     */
    private void loadAllImages(Context context) {
        int appCount = prefs.getInt("appCount", 30);
        String url;
        for (int i = 1; i <= appCount; i++) {
            if (!prefs.contains("imgUrl" + i)) {
                break;
            }
            url = prefs.getString("imgUrl" + i, "");
            Log.d("db", "load - " + url);
            loadImage(context, url, i);
        }

    }

    /**
     * True only when lastChecked is set and less than 48 whole hours in the past, e.g. 47.9 hours
     * truncates to 47 and counts as recent; a zero or future timestamp gives false.
     */
    private boolean isRecentlyChecked() {
        long lastChecked = this.prefs.getLong("lastChecked", 0);

        if (lastChecked == 0)
            return false;


        long lastTime = new Date().getTime();

        if (lastChecked < lastTime) {
            long diff = lastTime - lastChecked;
            long diffInHours = TimeUnit.MILLISECONDS.toHours(diff);
            return (diffInHours < checkIntervalDays * 24);
        }
        return false;
    }

    // values outside the int range become 0
    private static int longToInt(long value) {
        if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
            return (int) value;
        }
        return 0;
    }
}
