/*
 * Builds the app list from the moreapp2 preferences written by AppListUpdater, showing only apps
 * whose image has a stored maxWidth, and opens the store page of a tapped app. packageNames is
 * filled in step with the list data, so a list position indexes it directly; with no loaded images
 * the activity closes at once.
 */
package nu.ixvolin.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the stored app images in a list and opens the tapped app's page in the store
 */
public class MoreAppActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Index-aligned with the adapter's AppInfo array.
     */
    private final List<String> packageNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.moreapp_offline);


        // Restore image infos and package names from Shared Preference
        final SharedPreferences prefs = getSharedPreferences("moreapp2", MODE_PRIVATE);
        int count = prefs.getInt("appCount", 0);

        List<AppInfo> imageInfos = new ArrayList<>();
        int i = 0;
        while (i < count) {
            // Incremented before use, so ids run from 1 to count like AppListUpdater's keys.
            i++;
            int maxWidth = prefs.getInt("maxWidth" + i, 0);

            // A zero maxWidth means the image was never preloaded, so that app is left out of both
            // lists; a missing package falls back to this app's own package name.
            if (maxWidth > 0) {
                imageInfos.add(new AppInfo(prefs.getString("imgUrl" + i, ""), maxWidth));
                packageNames.add(prefs.getString("package" + i, getPackageName()));
            }
        }


        if (imageInfos.size() > 0) {

            ListView listView = findViewById(R.id.listView);
            AppInfo[] data = new AppInfo[imageInfos.size()];
            data = imageInfos.toArray(data);
            listView.setAdapter(new ImageListAdapter(data));
            listView.setOnItemClickListener(this);
        } else {
            this.finish();
        }
    }


    private void openAppPage(String packageName)  {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The flags open the store in a separate task and keep it out of the history stack once
        // left.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(myAppLinkToMarket);

        } catch (ActivityNotFoundException e) {
            // no store app to handle the link, fall back to the web page
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            } catch (Exception ex) {
                CrashReporter.reportError(this, ex);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against positions past the package list.
        if (position < packageNames.size())
            openAppPage(packageNames.get(position));
    }
}
