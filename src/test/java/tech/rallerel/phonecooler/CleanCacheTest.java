/*
 * Installs two extra packages in Robolectric's package manager, builds CleanCache through setup()
 * so its onCreate runs, then checks the last package it was asked to stop, the date stored under
 * HIEN_THONG_BAO and the result text.
 */
package tech.rallerel.phonecooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanCacheTest {

    @Test
    public void stopsTheOtherAppsAndMarksTodayAsCooled() {
        Context app = RuntimeEnvironment.getApplication();
        // Both names share the com.example. prefix, so the check below passes whichever was asked
        // last.
        for (String name : Arrays.asList("com.example.one", "com.example.two")) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        CleanCache clean = Robolectric.buildActivity(CleanCache.class).setup().get();

        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow keeps only the last package passed to killBackgroundProcesses.
        assertTrue(shadowOf(manager).getBackgroundPackage().startsWith("com.example."));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()),
                app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("HIEN_THONG_BAO", ""));
        // The expected 2 holds only if the own package is skipped and the two installed ones are
        // the only others listed.
        assertEquals(clean.getString(R.string.apps_stopped, 2),
                ((TextView) clean.findViewById(R.id.txtResult)).getText().toString());
    }
}
