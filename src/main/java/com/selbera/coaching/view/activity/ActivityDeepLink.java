/*
 * Turns an incoming link into an Intent for another screen and starts it. onCreate takes the
 * link's path and passes it to buildIntent, which checks the path for two known page names. If the
 * coaching package is not installed, the result points to its store listing. Otherwise the result
 * targets ActivityHome with an "offset" extra that depends on the page.
 */
package com.selbera.coaching.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selbera.coaching.AppUtils;
import com.selbera.coaching.R;

public class ActivityDeepLink extends AppCompatActivity {
    /**
     * Returns null for a path that names neither page. Matching uses contains, so the page name
     * may appear anywhere in the path; for example "/a/my_order_history.asp" takes the first
     * branch.
     */
    Intent buildIntent(String reference){
        if (reference.contains("my_order_history.asp")){
            if (!AppUtils.isPackageInstalled(this, "com.selbera.coaching")){
                try {
                    return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selbera.coaching"));
                } catch (android.content.ActivityNotFoundException anfe) {
                    return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.selbera.coaching"));
                }
            }else{
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                // ActivityHome is targeted by explicit package and class name, so no intent filter
                // is needed to resolve it.
                homeIntent.setClassName("com.selbera.coaching", "com.selbera.coaching.view.activity.ActivityHome");
                homeIntent.putExtra("offset", 8);

                return homeIntent;
            }
        }else if (reference.contains("my_enrolled_course.asp") || reference.contains("my_enrolled_details.asp")) {
            if (!AppUtils.isPackageInstalled(this, "com.selbera.coaching")) {
                try {
                    return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selbera.coaching"));
                } catch (android.content.ActivityNotFoundException anfe) {
                    return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.selbera.coaching"));
                }
            } else {
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.setClassName("com.selbera.coaching", "com.selbera.coaching.view.activity.ActivityHome");
                        homeIntent.putExtra("offset", 3);

                        return homeIntent;
                    }

        }else{
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link);
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        String path = data.getPath();
        String[] segments = path.split("/");
        String query = data.getQuery();
        // Only the path decides where to go; the query plays no part.
        Intent next = buildIntent(path);
        // A path that matches neither page starts nothing.
        if (next != null) startActivity(next);
    }
}
