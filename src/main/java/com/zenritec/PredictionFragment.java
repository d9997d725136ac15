/*
 * Shows one zodiac sign's daily predictions in four categories and builds a shareable image of
 * them. onCreateView reads the sign's drawable id from the arguments, binds the views and wires
 * the category radio group, then setupContent loads the four texts through PredictionStore, fills
 * the header with the sign name and today's date, and starts ShareImageTask in the background. The
 * predictions array is filled by setupContent and read by the category listener by index: 0
 * general, 1 love, 2 career, 3 health. The static typeface cache is shared by the screen and the
 * background renderer.
 */
package com.zenritec;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import nu.ixvolin.library.viewgroup.ShareButtonViewGroup;

public class PredictionFragment extends Fragment {
    /**
     * Filled on the first loadFont call and then reused by every instance and by ShareImageTask.
     */
    private static Typeface fontTypeface;
    private ShareButtonViewGroup shareButtons;
    private RadioButton generalButton;
    private RadioButton loveButton;
    private RadioButton careerButton;
    private RadioButton healthButton;
    private TextView headerView;
    private TextView predictionView;
    /**
     * Holds four texts in the fixed order general, love, career, health; the category listener
     * indexes it directly, so setupContent must have run before any category change.
     */
    private String[] predictions;
    /**
     * A drawable resource id: it is shown as the image and is also the key PredictionStore maps to
     * a sign number and name.
     */
    private int signId;
    private ScrollView scrollView;

    /**
     * Passes the sign's drawable id through the arguments bundle under "id", so the value is still
     * there when the framework recreates the fragment.
     */
    public static PredictionFragment newInstance(int signId) {
        PredictionFragment f = new PredictionFragment();
        Bundle args = new Bundle();
        args.putInt("id", signId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_prediction, container, false);

        final ImageView ivZodiac = rootView.findViewById(R.id.ivZodiac);
        // Without arguments the id is 0, which PredictionStore's lookups send to their default,
        // the first sign.
        signId = getArguments() != null ? getArguments().getInt("id") : 0;
        ivZodiac.setImageResource(signId);
        scrollView = rootView.findViewById(R.id.svMain);
        predictionView = rootView.findViewById(R.id.tvPrediction);
        headerView = rootView.findViewById(R.id.tvHeader);
        RadioGroup rgChooseCategory = rootView.findViewById(R.id.rgChooseCategory);
        generalButton = rootView.findViewById(R.id.rbGeneral);
        loveButton = rootView.findViewById(R.id.rbLove);
        careerButton = rootView.findViewById(R.id.rbCareer);
        healthButton = rootView.findViewById(R.id.rbHealth);
        shareButtons = rootView.findViewById(R.id.sbvgShare);
        // General starts highlighted, matching the text that setupContent shows first.
        highlightButton(generalButton);

        rgChooseCategory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup radioGroup, int checkedId) {
                FragmentActivity activity = getActivity();
                // Only a MainActivity host gets the music call; any other host skips it.
                if (activity != null && activity instanceof MainActivity) {
                    ((MainActivity) activity).playBgMusic(true);
                }
                // Scrolls back to the top so the newly chosen text starts from its first line.
                scrollView.setScrollY(0);
                final Typeface tf = loadFont(getContext());
                // Each case highlights the chosen button, shows its predictions entry behind a
                // category prefix, and makes only that button bold; an unknown id changes nothing.
                switch (checkedId) {
                    case R.id.rbCareer:
                        highlightButton(careerButton);
                        setPredictionText("   Career - ", predictions[2]);
                        generalButton.setTypeface(tf, Typeface.NORMAL);
                        loveButton.setTypeface(tf, Typeface.NORMAL);
                        careerButton.setTypeface(tf, Typeface.BOLD);
                        healthButton.setTypeface(tf, Typeface.NORMAL);
                        break;
                    case R.id.rbGeneral:
                        highlightButton(generalButton);
                        setPredictionText("   General - ", predictions[0]);
                        generalButton.setTypeface(tf, Typeface.BOLD);
                        loveButton.setTypeface(tf, Typeface.NORMAL);
                        careerButton.setTypeface(tf, Typeface.NORMAL);
                        healthButton.setTypeface(tf, Typeface.NORMAL);
                        break;
                    case R.id.rbHealth:
                        highlightButton(healthButton);
                        setPredictionText("   Health - ", predictions[3]);
                        generalButton.setTypeface(tf, Typeface.NORMAL);
                        loveButton.setTypeface(tf, Typeface.NORMAL);
                        careerButton.setTypeface(tf, Typeface.NORMAL);
                        healthButton.setTypeface(tf, Typeface.BOLD);
                        break;
                    case R.id.rbLove:
                        highlightButton(loveButton);
                        setPredictionText("   Love - ", predictions[1]);
                        generalButton.setTypeface(tf, Typeface.NORMAL);
                        loveButton.setTypeface(tf, Typeface.BOLD);
                        careerButton.setTypeface(tf, Typeface.NORMAL);
                        healthButton.setTypeface(tf, Typeface.NORMAL);
                        break;
                }
            }
        });

        // Runs last because it uses the button and text fields looked up above and fills
        // predictions for the listener.
        setupContent();

        return rootView;
    }

    /**
     * Sets every button other than the given one to white, then tints the given one light blue
     * (73, 204, 255); any exception is swallowed so styling can never stop the view from being
     * built.
     */
    private void highlightButton(RadioButton button) {
        try {
            if (button != generalButton)
                tintButton(generalButton, Color.WHITE);
            if (button != loveButton)
                tintButton(loveButton, Color.WHITE);
            if (button != careerButton)
                tintButton(careerButton, Color.WHITE);
            if (button != healthButton)
                tintButton(healthButton, Color.WHITE);

            int highlightColor = Color.rgb(73, 204, 255);
            tintButton(button, highlightColor);
        } catch (Exception ignored) {
        }
    }

    // White (-1) means "not highlighted": the icon's color filter is removed.
    private void tintButton(RadioButton button, int color) {
        // A null button is skipped; a button without a left compound drawable keeps both its icon
        // and its text color.
        if (button == null) return;
        Drawable[] drawables = button.getCompoundDrawables();
        if (drawables != null && drawables.length > 0 && drawables[0] != null) {
            if (color == Color.WHITE) {
                drawables[0].clearColorFilter();
                button.setTextColor(Color.WHITE);
            } else {
                // SRC_IN fills the icon's visible pixels with the color and keeps the icon's own
                // transparency.
                drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                button.setTextColor(color);
            }
        }
    }

    private void setupContent() {
        // The drawable id becomes a sign number from 1 to 12 before the lookup; the texts are
        // cached in the "prediction" preferences file.
        predictions = PredictionStore.getPredictions(getContext().getSharedPreferences("prediction", Context.MODE_PRIVATE),
                getContext().getAssets(), PredictionStore.getSignNumber(signId));
        // The date has the day without a leading zero, the full month name and a four-digit year,
        // always in English because of Locale.US.
        String heading = "Zodiac : " + PredictionStore.getSignName(signId) + "\n" +
                new SimpleDateFormat("d MMMM yyyy", Locale.US).format(Calendar.getInstance().getTime());
        // The task expects exactly these three arguments in this order; renderShareImage returns
        // null for any other count, and the share buttons then stay hidden.
        new ShareImageTask().execute(shareButtons, predictions, heading);

        try {
            final Typeface tf = loadFont(getContext());
            generalButton.setTypeface(tf, Typeface.BOLD);
            loveButton.setTypeface(tf);
            careerButton.setTypeface(tf);
            healthButton.setTypeface(tf);

            // Below Jelly Bean the header and prediction views are also given the font here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                predictionView.setTypeface(tf);
                headerView.setTypeface(tf);
            }
        } catch (Exception e) {
            // A font failure is only reported; the screen keeps going with the default typefaces.
            Crashlytics.logException(e);
        }
        headerView.setText(heading);
        setPredictionText("   General - ", predictions[0]);
    }

    /**
     * Setting the text as SPANNABLE makes getText return a Spannable that can be styled in place;
     * only the prefix turns bold italic, so for "   Love - " (10 characters) the span covers
     * positions 0 to 9.
     */
    private void setPredictionText(String s, String content) {
        String text = s + content;
        predictionView.setText(text, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) predictionView.getText();
        int size = s.length();
        spannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, size,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The first call loads the font and later calls return the same object whatever context they
     * pass.
     */
    private static Typeface loadFont(Context context) {
        if (fontTypeface == null)
            fontTypeface = ResourcesCompat.getFont(context, R.font.font);
        return fontTypeface;
    }

    // Renders the heading and all four predictions into a bitmap for sharing.
    static class ShareImageTask extends AsyncTask<Object, Void, ShareButtonViewGroup> {
        /**
         * Runs off the UI thread, so no view is changed here.
         */
        @Override
        protected ShareButtonViewGroup doInBackground(Object[] params) {
            return renderShareImage(params);
        }

        /**
         * Runs on the UI thread, where the share buttons may be made visible.
         */
        @Override
        protected void onPostExecute(ShareButtonViewGroup shareButtons) {
            showShareButtons(shareButtons);
        }

        protected ShareButtonViewGroup renderShareImage(Object[] args) {
            if (args == null || args.length != 3) return null;
            try {
                ShareButtonViewGroup shareButtons = (ShareButtonViewGroup) args[0];
                String[] predictions = (String[]) args[1];
                String heading = (String) args[2];
                TextPaint textPaint = new TextPaint();
                textPaint.setTypeface(loadFont(shareButtons.getContext()));
                textPaint.setColor(Color.YELLOW);
                // The heading is 80 px yellow across the full 1080 width; the category texts below
                // use 60 px white and 1020 width, which leaves a 30 px margin on each side after
                // the later shift right.
                textPaint.setTextSize(80);
                StaticLayout header = new StaticLayout(heading, textPaint, 1080, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(60);
                SpannableString generalText = new SpannableString("General - " + predictions[0]);
                generalText.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, "General - ".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StaticLayout general = new StaticLayout(generalText, textPaint, 1020, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
                SpannableString loveText = new SpannableString("Love - " + predictions[1]);
                loveText.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, "Love - ".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StaticLayout love = new StaticLayout(loveText, textPaint, 1020, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
                SpannableString careerText = new SpannableString("Career - " + predictions[2]);
                careerText.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, "Career - ".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StaticLayout career = new StaticLayout(careerText, textPaint, 1020, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
                SpannableString healthText = new SpannableString("Health - " + predictions[3]);
                healthText.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, "Health - ".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StaticLayout health = new StaticLayout(healthText, textPaint, 1020, Layout.Alignment.ALIGN_CENTER, 1, 0, false);

                // The bitmap's height is the sum of the five layout heights plus 280: 40 above the
                // header and a 40 gap below the header and after each of the first three
                // categories make 200, and the remaining 80 leaves room for the credit line at the
                // foot.
                Bitmap bitmap = Bitmap.createBitmap(1080,
                        280 + header.getHeight() + general.getHeight() + love.getHeight() + career.getHeight() + health.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Resources resources = shareButtons.getContext().getResources();
                Drawable bgDrawable = ResourcesCompat.getDrawable(resources, R.drawable.bg, null);
                // Without the background drawable nothing is shared and the buttons stay hidden.
                if (bgDrawable == null) return null;
                Bitmap bgBitmap = ((BitmapDrawable) bgDrawable).getBitmap();
                // The background is stretched over the whole bitmap, since a new canvas clips to
                // the full bitmap.
                canvas.drawBitmap(bgBitmap, new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight()),
                        canvas.getClipBounds(), null);
                canvas.save();
                // The layouts keep using this one paint when drawn, so the heading's color and
                // size must be set again after the category layouts were built with white 60 px.
                textPaint.setColor(Color.YELLOW);
                textPaint.setTextSize(80);
                canvas.translate(0f, 40);
                header.draw(canvas);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(60);
                // Moves 30 px right for the margin and down past the heading plus a 40 px gap;
                // later moves are relative to this one.
                canvas.translate(30, header.getHeight() + 40);
                general.draw(canvas);
                canvas.translate(0f, general.getHeight() + 40);
                love.draw(canvas);
                canvas.translate(0f, love.getHeight() + 40);
                career.draw(canvas);
                canvas.translate(0f, career.getHeight() + 40);
                health.draw(canvas);
                canvas.restore();

                canvas.save();
                textPaint.setTextSize(40);
                // ALIGN_OPPOSITE right-aligns the 40 px credit line in left-to-right text.
                StaticLayout bottom = new StaticLayout("By \"Daily Horoscope by Zodiac Sign\".", textPaint,
                        1080, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, false);
                // Puts the credit line's bottom on the bitmap's bottom edge.
                canvas.translate(0f, canvas.getHeight() - bottom.getHeight());
                bottom.draw(canvas);

                shareButtons.setScreenBitmap(bitmap);
                bitmap.recycle();
                return shareButtons;
            } catch (Exception | Error e) {
                return null;
            }
        }

        /**
         * A null result, from any failure, leaves the share buttons hidden.
         */
        protected void showShareButtons(ShareButtonViewGroup widgets) {
            if (widgets != null)
                widgets.setVisibility(View.VISIBLE);
        }
    }
}
