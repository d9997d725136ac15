/*
 * Robolectric tests drive MainActivity through its screens. The static helpers work together:
 * start builds the activity and waits for the chooser, touch sends events to the centre of a view,
 * and openLeo combines them to reach the prediction screen. waitFor advances the main looper's
 * clock so that timed work, such as the loading screen, runs. StartApp and LibraryJobsTest reuse
 * start and waitFor.
 */
package com.zenritec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that start at MainActivity, driven as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * Computed once when the class loads, as the day without a leading zero, the full English
     * month name and the four-digit year, which is the form the headers are expected to show.
     */
    private static final String TODAY = new SimpleDateFormat("d MMMM yyyy", Locale.US).format(Calendar.getInstance().getTime());

    /** Idles the main looper, moving its clock, until the condition holds; fails after 20 s of app time. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so one that already holds costs no idling;
        // 200 rounds of 100 ms give the 20 s of looper time.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            // The short real sleep gives other threads time to finish the work they post back to
            // the main looper.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // This re-checks once more after the loop, so a condition still false after 200 rounds
        // fails with this message.
        assertTrue("condition not met in time", condition.call());
    }

    static MainActivity start() throws Exception {
        return startController().get();
    }

    static ActivityController<MainActivity> startController() throws Exception {
        // setup() runs the activity up to resumed and visible. The chooser may not be in place
        // yet, so the method waits for it.
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> current(controller.get()) instanceof ChooseZodiacFragment);
        return controller;
    }

    static Fragment current(MainActivity activity) {
        // The fragment now shown in contentContainer, or null when there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    static void touch(View view, int action) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the event is placed at the centre of the
        // view's visible rectangle with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, rect.centerX(), rect.centerY(), 0));
    }

    /** Presses and releases ivZign5 (Leo) and waits for the prediction screen. */
    static PredictionFragment openLeo(final MainActivity activity) throws Exception {
        View leo = activity.findViewById(R.id.ivZign5);
        // Both halves are needed: DOWN only shows the pressed background, and the choice is made
        // on UP, as choosingASignOpensLoadingThenPredictions shows.
        touch(leo, MotionEvent.ACTION_DOWN);
        touch(leo, MotionEvent.ACTION_UP);
        waitFor(() -> current(activity) instanceof PredictionFragment);
        return (PredictionFragment) current(activity);
    }

    static int drawableRes(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void startShowsChooserAndRequestsBannerFromSecondLaunch() throws Exception {
        MainActivity first = start();
        // The chooser header is the formatted date, a newline, then the prompt text.
        assertEquals(TODAY + "\nChoisissez votre zodiaque", ((TextView) first.findViewById(R.id.tvHeader)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.ivBackground)).getDrawable());
        String[] names = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces"};
        ViewGroup grid = (ViewGroup) first.findViewById(R.id.ivZign1).getParent();
        assertEquals(12, grid.getChildCount());
        for (int i = 0; i < 12; i++) {
            View button = grid.getChildAt(i);
            assertEquals(names[i], ((TextView) button.findViewById(R.id.tvZign)).getText().toString());
            // Button i must show drawable zign_(i+1), so index 4 shows zign_5 next to the name
            // Leo.
            assertEquals(first.getResources().getIdentifier("zign_" + (i + 1), "drawable", first.getPackageName()),
                    drawableRes(((ImageView) button.findViewById(R.id.ivZign)).getDrawable()));
        }
        FrameLayout ads = first.findViewById(R.id.flAds);
        // On the first launch no banner is added to the ad container.
        assertEquals(0, ads.getChildCount());

        // A second start in the same test counts as a later launch, because preferences persist
        // between the two activities.
        MainActivity second = start();
        ads = second.findViewById(R.id.flAds);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // The stub AdView fails every load, so the banner's container ends up hidden.
        assertEquals(View.GONE, ads.getVisibility());
    }

    @Test
    public void soundToggleSavesAndStartsOrStopsTheMusicService() throws Exception {
        // This registers a 1000 ms media entry with no preparation delay for the bg resource URI,
        // so that the shadow media player has information for the source PlayAudio plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.zenritec/" + R.raw.bg),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity activity = start();
        ToggleButton toggle = activity.findViewById(R.id.tbSoundOn);
        // Sound starts out on, and the launch has already started PlayAudio.
        assertTrue(toggle.isChecked());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(PlayAudio.class.getName(), service.getComponent().getClassName());

        toggle.performClick();
        assertFalse(activity.getSharedPreferences("app", Context.MODE_PRIVATE).getBoolean("tbSoundOn", true));
        assertEquals(PlayAudio.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());

        toggle.performClick();
        assertTrue(activity.getSharedPreferences("app", Context.MODE_PRIVATE).getBoolean("tbSoundOn", false));
        assertNotNull(shadowOf(activity).getNextStartedService());

        // The started service is built by hand here, with flags 0 and start id 1, and its private
        // player field is then read by reflection.
        PlayAudio playAudio = Robolectric.buildService(PlayAudio.class).create().startCommand(0, 1).get();
        android.media.MediaPlayer player = (android.media.MediaPlayer) org.robolectric.util.ReflectionHelpers.getField(playAudio, "player");
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // This checks the left volume of 0.7 within a tolerance of 0.001.
        assertEquals(0.7f, shadowOf(player).getLeftVolume(), 0.001f);
    }

    @Test
    public void choosingASignOpensLoadingThenPredictions() throws Exception {
        final MainActivity activity = start();
        View leo = activity.findViewById(R.id.ivZign5);
        ImageView icon = leo.findViewById(R.id.ivZign);
        touch(leo, MotionEvent.ACTION_DOWN);
        // The pressed background appears on DOWN, and the normal one returns on UP.
        assertEquals(R.drawable.bg_btn_click, drawableRes(icon.getBackground()));
        touch(leo, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.bg_btn_normal, drawableRes(icon.getBackground()));
        // The fragment change is committed asynchronously, so it is run before the check.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(current(activity) instanceof LoadingFragment);
        View loading = current(activity).getView();
        assertEquals(R.drawable.zign_5, drawableRes(((ImageView) loading.findViewById(R.id.ivZignBig)).getDrawable()));
        // The loading screen's dot text must reach three characters before it gives way to the
        // predictions.
        waitFor(() -> ((TextView) loading.findViewById(R.id.tvDot)).getText().length() == 3);
        waitFor(() -> current(activity) instanceof PredictionFragment);
    }

    @Test
    public void predictionsShowTheSignsTextsByCategory() throws Exception {
        MainActivity activity = start();
        View view = openLeo(activity).getView();
        assertEquals("Zodiac : Leo\n" + TODAY, ((TextView) view.findViewById(R.id.tvHeader)).getText().toString());
        TextView prediction = view.findViewById(R.id.tvPrediction);
        // The expected text comes from the same loader, so the test does not rely on the asset
        // wording. The null check stops a screen showing "null" from matching.
        String general = PredictionTexts.loadGeneral(activity.getAssets(), 5);
        assertNotNull(general);
        assertEquals("   General - " + general, prediction.getText().toString());

        RadioButton love = view.findViewById(R.id.rbLove);
        love.performClick();
        assertEquals("   Love - " + PredictionTexts.loadLove(activity.getAssets(), 5), prediction.getText().toString());
        // The checked category is drawn in rgb(73, 204, 255), and the others stay white.
        assertEquals(Color.rgb(73, 204, 255), love.getCurrentTextColor());
        assertEquals(Color.WHITE, ((RadioButton) view.findViewById(R.id.rbGeneral)).getCurrentTextColor());
    }

    @Test
    public void shareSendsTheRenderedImageThroughTheFileProvider() throws Exception {
        final MainActivity activity = start();
        final View share = openLeo(activity).getView().findViewById(R.id.sbvgShare);
        // The share button is shown only once the rendered image is in the cache as image.png,
        // which must not be empty.
        waitFor(() -> share.getVisibility() == View.VISIBLE);
        assertTrue(new File(activity.getCacheDir(), "image.png").length() > 0);

        // rlBtn is the clickable layout inside the library's share view group.
        share.findViewById(nu.ixvolin.library.ResourceIds.id.rlBtn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/png", intent.getType());
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The image leaves as a content URI under the app's file provider authority, not as a file
        // path.
        assertEquals("com.zenritec.fileprovider", stream.getAuthority());
    }

    @Test
    public void backOnPredictionsShowsTheChooserAgain() throws Exception {
        ActivityController<MainActivity> controller = startController();
        final MainActivity activity = controller.get();
        openLeo(activity);
        activity.onBackPressed();
        waitFor(() -> current(activity) instanceof ChooseZodiacFragment);
        // The chooser's sign buttons exist again after going back.
        assertNotNull(activity.findViewById(R.id.ivZign5));

        // Recreated on the prediction screen, it keeps that screen, and back leaves one chooser.
        openLeo(activity);
        // Recreating the activity on the prediction screen imitates a configuration change.
        final MainActivity recreated = controller.recreate().get();
        // The background drawable is set only after the recreated activity has run its posted
        // work, so the test waits for it.
        waitFor(() -> ((ImageView) recreated.findViewById(R.id.ivBackground)).getDrawable() != null);
        recreated.getSupportFragmentManager().executePendingTransactions();
        assertTrue(current(recreated) instanceof PredictionFragment);
        recreated.onBackPressed();
        waitFor(() -> current(recreated) instanceof ChooseZodiacFragment);
        // A single child shows that going back did not stack a second chooser over a restored one.
        assertEquals(1, ((ViewGroup) recreated.findViewById(R.id.contentContainer)).getChildCount());
    }
}
