/*
 * Does all of its work in onCreate: it asks ActivityManager to kill the background processes of
 * every installed package except its own, counts those requests, stamps today's date into
 * MyPreferences and shows the count.
 */
package tech.rallerel.phonecooler;

import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Cool-down screen: stops the background processes of the other installed apps and marks today as
 * cooled, so that Service_Noti drops its temperature alert for the next 15 minutes.
 */
public class CleanCache extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_cache);
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Counts kill requests, not processes that were running; with two other packages installed
        // it ends at 2.
        int stopped = 0;
        for (ApplicationInfo app : getPackageManager().getInstalledApplications(0)) {
            if (!app.packageName.equals(getPackageName())) {
                activityManager.killBackgroundProcesses(app.packageName);
                stopped++;
            }
        }
        SharedPreferences.Editor editor = getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();
        // Locale.US keeps the digits ASCII whatever the device locale; commit writes before the
        // count is shown.
        editor.putString("HIEN_THONG_BAO", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()));
        editor.commit();
        TextView txtResult = (TextView) findViewById(R.id.txtResult);
        txtResult.setText(getString(R.string.apps_stopped, stopped));
    }
}
