/*
 * Shows a more-apps button whose state is read once, at construction, from the "moreapp2"
 * preferences. The button is hidden when "lastUpdateVersion" is absent or when no app entry has a
 * positive maxWidth. Otherwise a click opens MoreAppActivity and records that version as seen. The
 * icon turns grey when the current version was already seen and no new image has been counted
 * since the last check. Constructors inflate the layout before refreshState, because refreshState
 * looks up views inside it.
 */
package nu.ixvolin.library.viewgroup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import nu.ixvolin.library.MoreAppActivity;
import nu.ixvolin.library.ResourceIds;

public class MoreAppButtonViewGroup extends RelativeLayout {

    public MoreAppButtonViewGroup(Context context) {
        super(context);
        inflateLayout();
        refreshState();
    }

    public MoreAppButtonViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        refreshState();
        applyAttributes(attrs);
    }

    public MoreAppButtonViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        refreshState();
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
    }


    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null)
            inflater.inflate(ResourceIds.layout.moreapp_btn_layout, this);
    }


    private void refreshState() {

                final SharedPreferences prefs = getContext().getSharedPreferences("moreapp2", Context.MODE_PRIVATE);
                final ImageView appIcon = findViewById(ResourceIds.id.ivMoreApp);
                final RelativeLayout moreButton = findViewById(ResourceIds.id.rlBtn);

                if (!prefs.contains("lastUpdateVersion")) {
                    moreButton.setVisibility(View.GONE);
                    return;
                }


                // Counts the entries maxWidth1..maxWidthN, with N taken from "appCount"; a missing
                // count defaults to -1 and skips the loop. For example, appCount 3 with maxWidth
                // values 200, 0 and 150 gives newCount 2.
                int count = prefs.getInt("appCount", -1);
                int previousLoadCount = prefs.getInt("loadedImgCount", 0);
                int newCount = 0;
                for (int i = 1; i <= count; i++) {
                    if (prefs.getInt("maxWidth" + i, 0) > 0)
                        newCount++;
                }

                //save the number of loaded images for next time
                prefs.edit().putInt("loadedImgCount", newCount).apply();

                // Worked case for the grey check: lastClickVersion "5", lastUpdateVersion "5", and
                // 2 images both before and now gives grey. A third loaded image, or a newer update
                // version, keeps the default icon. Missing keys fall back to "-2" and "-1", which
                // never match.
                if (newCount > 0) {
                    //grey icon when the latest list was already opened and no new image has been loaded since
                    if (prefs.getString("lastClickVersion", "-2").equals(prefs.getString("lastUpdateVersion", "-1")) && previousLoadCount == newCount)
                        appIcon.setImageResource(ResourceIds.color.newapp_grey);

                    moreButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every click both starts the activity and records the version. The
                            // "-3" default only applies if lastUpdateVersion was removed after
                            // construction, and it matches neither default above.
                            moreButton.getContext().startActivity(new Intent(moreButton.getContext(), MoreAppActivity.class));
                            prefs.edit().putString("lastClickVersion", prefs.getString("lastUpdateVersion", "-3")).apply();//marks the current list as seen
                            appIcon.setImageResource(ResourceIds.color.newapp_grey);
                        }
                    });
                } else {
                    moreButton.setVisibility(View.GONE);//no image has been loaded
                }
    }
}
