/*
 * Robolectric tests of the nu.ixvolin.library code. A loopback HTTP server serves one image and
 * counts requests. A temporary JSON file, whose path is in the firebase.database.file property,
 * serves as the database content. The moreapp2 preferences file holds the app list that
 * AppListUpdater.start2 writes and that the more-apps button and MoreAppActivity read. Tests seed
 * that file, run the updater or build views, and then check keys such as appCount, imgUrlN,
 * packageN, maxWidthN, lastChecked and lastClickVersion.
 */
package nu.ixvolin.library;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import com.zenritec.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import nu.ixvolin.library.viewgroup.MoreAppButtonViewGroup;

import static com.zenritec.AppJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's jobs: the app-list update, the more-apps button and list, and the ad calls.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    /**
     * The tests set lastChecked 47 or 49 hours back, on either side of the updater's refresh
     * interval.
     */
    private static final long HOUR = 3600 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("moreapp2", Context.MODE_PRIVATE);
    /**
     * The count is atomic because the server handler runs on the server's own threads while the
     * test reads it.
     */
    private final AtomicInteger imageRequests = new AtomicInteger();
    private HttpServer server;
    private String imageUrl;

    /** Serves a 30x20 PNG at /ok.png and 404 elsewhere, on loopback. */
    @Before
    public void serveImages() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system choose a free port; the actual port is read back into imageUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            imageRequests.incrementAndGet();
            // The path excludes the query, so ok.png?a, ok.png?missing and similar requests all
            // get the image.
            boolean ok = exchange.getRequestURI().getPath().startsWith("/ok.png");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(ok ? 200 : 404, ok ? body.length : -1);
            if (ok) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        imageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ok.png";
    }

    @After
    public void stop() {
        server.stop(0);
        // This clears the property so that a later test does not read this test's database file.
        System.clearProperty("firebase.database.file");
    }

    private void database(String json) throws Exception {
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json);
        }
        System.setProperty("firebase.database.file", file.getPath());
    }

    @Test
    public void updateStoresANewListAndPreloadsItsImages() throws Exception {
        // Key 2 is written before key 1, yet package1 must hold com.example.one, so the stored
        // order follows the keys rather than the document.
        database("{\"lastUpdateVersion\": 7, \"EN\": {"
                + "\"2\": {\"imgUrl\": \"" + imageUrl + "?b\", \"package\": \"com.example.two\"},"
                + "\"1\": {\"imgUrl\": \"" + imageUrl + "?a\", \"package\": \"com.example.one\"}}}");
        AppListUpdater.getInstance().start2(context, "EN");
        // maxWidthN appears only after image N has been preloaded, so the test waits for both.
        waitFor(() -> prefs.contains("maxWidth1") && prefs.contains("maxWidth2"));

        int width = context.getResources().getDisplayMetrics().widthPixels;
        assertEquals(2, prefs.getInt("appCount", 0));
        assertEquals("com.example.one", prefs.getString("package1", null));
        // The screen width is appended to the stored URL: with a width of 480, imageUrl?a becomes
        // imageUrl?a=w480.
        assertEquals(imageUrl + "?a=w" + width, prefs.getString("imgUrl1", null));
        assertEquals("com.example.two", prefs.getString("package2", null));
        // The numeric version 7 is stored as the string "7".
        assertEquals("7", prefs.getString("lastUpdateVersion", null));
        assertTrue(prefs.getLong("lastChecked", 0) > 0);
        assertTrue(prefs.getInt("maxWidth1", 0) > 0);

        database("{\"lastUpdateVersion\": 8, \"EN\": {}}");
        AppListUpdater.getInstance().start2(context, "EN");
        shadowOf(Looper.getMainLooper()).idle();
        // A newer version with an empty list leaves the stored version and the two apps unchanged.
        assertEquals("7", prefs.getString("lastUpdateVersion", null));
        assertEquals(2, prefs.getInt("appCount", 0));
    }

    @Test
    public void sameVersionAfterTheIntervalOnlyRefreshesLastChecked() throws Exception {
        // 49 hours back is past the interval, and the database holds the same version, given here
        // as a string.
        long old = System.currentTimeMillis() - 49 * HOUR;
        prefs.edit().putString("lastUpdateVersion", "7").putLong("lastChecked", old).commit();
        database("{\"lastUpdateVersion\": \"7\", \"EN\": {\"1\": {\"imgUrl\": \"x\", \"package\": \"p\"}}}");
        AppListUpdater.getInstance().start2(context, "EN");
        waitFor(() -> prefs.getLong("lastChecked", 0) > old);
        // Only lastChecked moves on; no list is stored.
        assertFalse(prefs.contains("appCount"));
    }

    @Test
    public void recentCheckOnlyReloadsImagesWithoutMaxWidth() throws Exception {
        // A check 47 hours back skips the database; app 1 already has a maxWidth, while app 2
        // lacks one.
        prefs.edit().putLong("lastChecked", System.currentTimeMillis() - 47 * HOUR).putInt("appCount", 2)
                .putString("imgUrl1", imageUrl + "?loaded").putInt("maxWidth1", 5)
                .putString("imgUrl2", imageUrl + "?missing").commit();
        AppListUpdater.getInstance().start2(context, "EN");
        waitFor(() -> prefs.contains("maxWidth2"));
        // Exactly one request shows that only the image without maxWidth was fetched again.
        assertEquals(1, imageRequests.get());
        assertEquals(5, prefs.getInt("maxWidth1", 0));
        assertFalse(prefs.contains("lastUpdateVersion"));
    }

    /**
     * This seeds a two-app list at version 7 in which only app 1 has a maxWidth, with an optional
     * lastClickVersion and a loadedImgCount.
     */
    private void storeList(String lastClickVersion, int loadedImgCount) {
        SharedPreferences.Editor editor = prefs.edit().putString("lastUpdateVersion", "7").putInt("appCount", 2)
                .putString("imgUrl1", imageUrl).putString("package1", "com.example.one").putInt("maxWidth1", 30)
                .putString("imgUrl2", imageUrl + "?2").putString("package2", "com.example.two")
                .putInt("loadedImgCount", loadedImgCount);
        if (lastClickVersion != null) editor.putString("lastClickVersion", lastClickVersion);
        editor.commit();
    }

    @Test
    public void moreAppsButtonOpensTheListOfLoadedAppsAndTheirStorePages() throws Exception {
        storeList(null, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = main.findViewById(ResourceIds.id.rlBtn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreAppActivity.class.getName(), started.getComponent().getClassName());
        // Clicking the button records the current list version as lastClickVersion.
        assertEquals("7", prefs.getString("lastClickVersion", null));

        MoreAppActivity list = Robolectric.buildActivity(MoreAppActivity.class, started).setup().get();
        ListView listView = list.findViewById(R.id.listView);
        // Only app 1 has a maxWidth, so only it is listed.
        assertEquals(1, listView.getAdapter().getCount());
        View item = listView.getAdapter().getView(0, null, listView);
        assertTrue(item instanceof ImageItemView);
        listView.performItemClick(item, 0, 0);
        Intent market = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.one"), market.getData());

        // Where no store app answers, the web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.one"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, browser);
        listView.performItemClick(item, 0, 0);
        assertEquals(web.getData(), shadowOf(list).getNextStartedActivity().getData());

        prefs.edit().remove("maxWidth1").commit();
        // With no loaded image left, MoreAppActivity finishes as soon as it starts.
        assertTrue(Robolectric.buildActivity(MoreAppActivity.class).setup().get().isFinishing());
    }

    private int iconColor(MoreAppButtonViewGroup group) {
        return ((ColorDrawable) ((ImageView) group.findViewById(ResourceIds.id.ivMoreApp)).getDrawable()).getColor();
    }

    @Test
    public void moreAppsButtonIsHiddenRedOrGrey() {
        int red = context.getResources().getColor(R.color.newapp_red);
        int grey = context.getResources().getColor(R.color.newapp_grey);
        // Empty preferences hide the button.
        assertEquals(View.GONE, new MoreAppButtonViewGroup(context).findViewById(ResourceIds.id.rlBtn).getVisibility());

        prefs.edit().putString("lastUpdateVersion", "7").putInt("appCount", 2).commit();
        // A list with no loaded image keeps it hidden.
        assertEquals(View.GONE, new MoreAppButtonViewGroup(context).findViewById(ResourceIds.id.rlBtn).getVisibility());

        storeList("7", 0);
        MoreAppButtonViewGroup newImage = new MoreAppButtonViewGroup(context);
        assertEquals(View.VISIBLE, newImage.findViewById(ResourceIds.id.rlBtn).getVisibility());
        assertEquals(red, iconColor(newImage));
        // Building the button raises loadedImgCount to the one loaded image, so the next button,
        // with nothing new, is grey.
        assertEquals(1, prefs.getInt("loadedImgCount", 0));
        assertEquals(grey, iconColor(new MoreAppButtonViewGroup(context)));

        storeList("6", 1);
        // A lastClickVersion that differs from version 7 turns the icon red again, even with the
        // count already at 1.
        assertEquals(red, iconColor(new MoreAppButtonViewGroup(context)));
    }

    @Test
    public void adCallsAddAHiddenBannerAndStartAnInterstitial() throws Exception {
        FrameLayout container = new FrameLayout(context);
        AdHelper.loadAd(AdType.BANNER, container, "banner");
        assertTrue(container.getChildAt(0) instanceof AdView);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the stub's posted load failure, which hides the container.
        assertEquals(View.GONE, container.getVisibility());
        // A new request shows the container again until it fails too.
        AdHelper.loadAd(AdType.BANNER, container, "banner");
        assertEquals(View.VISIBLE, container.getVisibility());

        assertNotNull(AdHelper.createInterstitialAd(context, "interstitial"));
        // Only checks that reporting does not throw; the stub sends it to the Android log.
        CrashReporter.reportError(context, new RuntimeException("reported"));
    }
}
